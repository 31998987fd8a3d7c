/*
 * Subclass that inflates fragment_side_menu_versioninfo when the base class returns no view, binds
 * version_text after view creation, and then calls afterViews, which is the only place the text is
 * set. onCreate registers the fragment with its own notifier, onViewCreated fires that notifier,
 * and onDestroyView drops the root and the bound TextView.
 */
package hk.com.galdelin.android.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hk.com.galdelin.android.app.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VersionInfoFragment_
    extends VersionInfoFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is swapped in so the registration in init_ lands on it; the
        // prior notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The root is null before onCreateView and after onDestroyView, so every lookup then
        // returns null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager attaches the returned view to
            // container.
            contentView_ = inflater.inflate(R.layout.fragment_side_menu_versioninfo, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clearing the field lets the destroyed view be collected; onViewChanged binds it again
        // for a new view.
        mVersionText = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, which relies on contentView_ having been set by onCreateView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static VersionInfoFragment_.FragmentBuilder_ builder() {
        return new VersionInfoFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanType) {
        return ((T) beans_.get(beanType));
    }

    @Override
    public <T> void putBean(Class<T> beanType, T bean) {
        beans_.put(beanType, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // afterViews calls setText on this field, so the layout must contain version_text.
        mVersionText = hasViews.internalFindViewById(R.id.version_text);
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<VersionInfoFragment_.FragmentBuilder_, VersionInfoFragment>
    {


        @Override
        public VersionInfoFragment build() {
            // Builds this subclass so the view wiring above applies; this builder adds no argument
            // keys of its own.
            VersionInfoFragment_ fragment_ = new VersionInfoFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
