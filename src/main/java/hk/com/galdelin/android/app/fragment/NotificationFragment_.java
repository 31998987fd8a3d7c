/*
 * Subclass of NotificationFragment that wires in its helpers, inflates and binds its views, and
 * moves some calls onto the UI thread or a background thread. onCreate installs this fragment's
 * own view-change notifier while init_ registers the fragment and fills the API helper, start-up
 * manager, adapter and preference fields. onViewCreated then fires that notifier, and its callback
 * onViewChanged looks up the list and empty views before calling afterViews. getListData runs the
 * superclass work on BackgroundExecutor, while getListResult and progress hand the superclass
 * versions to UiThreadExecutor. Instances come from builder(), which attaches the builder's
 * arguments.
 */
package hk.com.galdelin.android.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.adapter.NotificationAdapter_;
import hk.com.galdelin.android.app.helper.MujiApiHelper_;
import hk.com.galdelin.android.app.manager.MujiStatusOfStartUpManager_;
import hk.com.galdelin.android.app.model.api.GetNotificationListResponse;
import hk.com.galdelin.android.app.util.MujiPreference_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NotificationFragment_
  extends NotificationFragment
  implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered during init_ and is fired from onViewCreated, each time a
     * view is created.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans kept per class for BeanHolder; a second putBean with the same class replaces the
     * first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    /**
     * Root view from onCreateView, cleared in onDestroyView; internalFindViewById looks up
     * children in it.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped so the registration in init_ lands on this fragment's
        // notifier, then the previous one is put back. init_ must run before super.onCreate so the
        // fields are filled when the superclass starts.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null before onCreateView and after onDestroyView; the unchecked cast means a wrong
     * view type fails at the caller's assignment.
     */
    public <T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return (T) view.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass wins; only when it returns null is fragment_notification
        // inflated, not attached, since the fragment manager adds it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_notification, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references keeps the destroyed view tree from being held; onViewChanged
        // binds them again when a new view is created.
        contentView_ = null;
        mNotificationListView = null;
        mEmptyView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mApiHelper = MujiApiHelper_.getInstance_(getActivity(), this);
        statusOfStartUpManager = MujiStatusOfStartUpManager_.getInstance_(getActivity());
        mNotificationAdapter = NotificationAdapter_.getInstance_(getActivity(), this);
        mujiPreference = new MujiPreference_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the superclass so onViewChanged, and through it afterViews, sees a fully
        // created view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public <T> T getBean(Class<T> beanClass) {
        // Returns null for a class that was never put.
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        // Both fields are set before afterViews, which may rely on them.
        mNotificationListView = hasViews.internalFindViewById(R.id.notification_list);
        mEmptyView = hasViews.internalFindViewById(R.id.no_notification);
        afterViews();
    }

    @Override
    void getListResult(final GetNotificationListResponse response) {
        // Delay 0 and an empty id: the superclass version runs through UiThreadExecutor, so
        // callers on any thread can report results.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NotificationFragment_.super.getListResult(response);
            }

        }
        , 0);
    }

    @Override
    protected void progress(final boolean isShow) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NotificationFragment_.super.progress(isShow);
            }

        }
        , 0);
    }

    @Override
    void getListData() {
        // The superclass getListData runs on a background thread with an empty id and serial and
        // no delay.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    NotificationFragment_.super.getListData();
                } catch (Throwable e) {
                    // Any Throwable is passed to the default uncaught-exception handler with the
                    // worker thread, so a failure is reported like an uncaught exception instead
                    // of ending silently inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, NotificationFragment>
    {


        @Override
        public NotificationFragment build() {
            NotificationFragment_ fragment_ = new NotificationFragment_();
            // Arguments collected by the builder go onto the new fragment before it is returned.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
