/*
 * Creates and wires the ID and PIN confirmation fragment through the AndroidAnnotations runtime.
 * onCreate makes this fragment's own notifier current while init_ runs, so the listener registered
 * there lands on it. onViewCreated then fires that notifier, and onViewChanged looks up the two
 * texts in the content view before calling afterViews. onDestroyView drops the content view and
 * both texts, so any later view goes through the same lookup again. The builder carries its
 * arguments into a new instance.
 */
package hk.com.galdelin.android.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.util.MujiPreference_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that inflates fragment_side_menu_confirm_id_pin, binds the ID and PIN texts and calls
 * afterViews each time a view is created.
 */
public final class ConfirmIdPinFragment_
    extends ConfirmIdPinFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier must come before init_, because
        // registerOnViewChangedListener attaches to whichever notifier is current at that moment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts back the previous notifier once onCreate is done, so later registrations do not
        // reach this fragment's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // There is no content view before onCreateView or after onDestroyView, so every lookup
        // yields null then.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class gets the first chance to supply the view; only a null result falls back
        // to inflating the layout without attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_side_menu_confirm_id_pin, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        mIdText = null;
        mPinText = null;
    }

    private void init_(Bundle savedInstanceState) {
        // The preference helper is built in init_, before super.onCreate, so it already exists
        // when the base onCreate runs.
        mujiPreference = new MujiPreference_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ConfirmIdPinFragment_.FragmentBuilder_ builder() {
        return new ConfirmIdPinFragment_.FragmentBuilder_();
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
        // Both lookups go through internalFindViewById, so they come back null if the content view
        // is already gone.
        mIdText = hasViews.internalFindViewById(R.id.settings_restore_id);
        mPinText = hasViews.internalFindViewById(R.id.settings_restore_pin);
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ConfirmIdPinFragment_.FragmentBuilder_, ConfirmIdPinFragment>
    {

        @Override
        public ConfirmIdPinFragment build() {
            ConfirmIdPinFragment_ fragment_ = new ConfirmIdPinFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
