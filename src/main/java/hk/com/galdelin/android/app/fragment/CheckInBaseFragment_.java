/*
 * Wraps CheckInBaseFragment with AndroidAnnotations wiring: it sets the scene manager, keeps the
 * inflated root view and runs afterViews once the view exists. In onCreate it swaps in its own
 * notifier so that init_ registers this fragment on it. onViewCreated then fires that notifier,
 * which calls onViewChanged and so afterViews. builder() gives a FragmentBuilder whose build()
 * makes this subclass with the collected arguments. A per-class bean map is exposed through
 * getBean and putBean.
 */
package hk.com.galdelin.android.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.manager.SceneManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CheckInBaseFragment_
    extends CheckInBaseFragment
    implements HasViews, OnViewChangedListener, BeanHolder
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap();

    public CheckInBaseFragment_() {
    }

    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in before init_ so its registerOnViewChangedListener call lands
        // on onViewChangedNotifier_. The previous one is restored after super.onCreate, so other
        // fragments keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends android.view.View> T internalFindViewById(int id) {
        // Gives null before onCreateView and after onDestroyView, because contentView_ is null
        // then.
        return (((contentView_) == null)?null:((T) contentView_.findViewById(id)));
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates fragment_check_in_base only when the superclass returns no view. attachToRoot
        // is false because the fragment manager attaches the root itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_check_in_base, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Set before super.onCreate runs, so sceneManager is ready inside the superclass's
        // onCreate.
        sceneManager = SceneManager_.getInstance_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the superclass's onViewCreated, so afterViews sees a view that is fully set
        // up.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CheckInBaseFragment_ .FragmentBuilder_ builder() {
        return new CheckInBaseFragment_ .FragmentBuilder_();
    }

    public <T >T getBean(Class<T> clazz) {
        // Unchecked cast; a class never passed to putBean gives null.
        return ((T) beans_.get(clazz));
    }

    public <T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<CheckInBaseFragment_ .FragmentBuilder_, CheckInBaseFragment>
    {


        @Override
        public CheckInBaseFragment build() {
            CheckInBaseFragment_ fragment_ = new CheckInBaseFragment_();
            // Copies the builder's argument bundle onto the new fragment.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
