/*
 * Subclass of DeleteAccountDialog that adds AndroidAnnotations view and bean plumbing. It provides
 * a notifier fired from onViewCreated, a held content view for id lookups, and a map from class to
 * object for beans. It injects no preferences and reads no arguments, so init_ is empty, and its
 * builder only attaches the Bundle the base builder holds. Create instances through builder() so
 * that this subclass is the one that gets added.
 */
package hk.com.galdelin.android.app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DeleteAccountDialog_
    extends DeleteAccountDialog
    implements HasViews, BeanHolder
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier around init_ and the superclass onCreate, then
        // restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null until onCreateView stores a view, and null again after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    /**
     * Empty: nothing is injected into this dialog.
     */
    private void init_(Bundle savedInstanceState) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public<T> T getBean(Class<T> beanClass) {
        // Returns null for a class that was never put; a later put for the same class replaces the
        // earlier one.
        return ((T) beans_.get(beanClass));
    }

    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, DeleteAccountDialog>
    {


        @Override
        public DeleteAccountDialog build() {
            // Returns the subclass with the builder's argument Bundle attached.
            DeleteAccountDialog_ fragment_ = new DeleteAccountDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
