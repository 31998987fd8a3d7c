/*
 * Moves the history load off the main thread. onCreate registers the fragment with its own
 * view-change notifier, and onViewCreated triggers onViewChanged, which binds the grid and empty
 * view and calls afterViews. afterViews' call to getHistoryListData lands in the override here,
 * which runs the base load on a background executor. Inside that load, progress and setResult
 * reach the overrides here and are posted to the main thread, so the blocking request runs on the
 * worker while the view updates happen on the main thread.
 */
package hk.com.galdelin.android.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.adapter.CheckingHistoryAdapter_;
import hk.com.galdelin.android.app.helper.MujiApiHelper_;
import hk.com.galdelin.android.app.model.api.GetCheckInHistoryResponse;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of CheckInHistoryFragment that inflates fragment_check_in_history, binds the grid and
 * its empty view, makes the helpers, loads the history on a background thread and posts the result
 * to the UI thread.
 */
public final class CheckInHistoryFragment_
    extends CheckInHistoryFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ runs while this fragment's notifier is current, so its registration goes there;
        // the earlier notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Gives null before onCreateView and after onDestroyView, since the lookup searches only
        // the kept root.
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated without attaching, because the fragment manager adds the returned view to
            // the container.
            contentView_ = inflater.inflate(R.layout.fragment_check_in_history, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // References to the old views are dropped so the destroyed tree can be freed. They are
        // bound again on the next onViewChanged, which also reloads the history through
        // afterViews.
        contentView_ = null;
        mHistoryGridView = null;
        mEmptyView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Built in onCreate, before any view exists, so afterViews can use the helper and the
        // adapter at once.
        mApiHelper = MujiApiHelper_.getInstance_(getActivity(), this);
        mHistoryAdapter = CheckingHistoryAdapter_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CheckInHistoryFragment_.FragmentBuilder_ builder() {
        return new CheckInHistoryFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        mHistoryGridView = hasViews.internalFindViewById(R.id.checkin_history_grid);
        mEmptyView = hasViews.internalFindViewById(R.id.checkin_history_empty);
        // afterViews calls methods on both views, so the layout must hold both ids.
        afterViews();
    }

    @Override
    void setResult(final GetCheckInHistoryResponse response) {
        // Posting with delay 0 keeps the base setResult, and its getView check, on the main thread
        // even though the load calls it from the worker.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                CheckInHistoryFragment_.super.setResult(response);
            }
        }, 0L);
    }

    @Override
    protected void progress(final boolean isShow) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                CheckInHistoryFragment_.super.progress(isShow);
            }
        }, 0L);
    }

    @Override
    void getHistoryListData() {
        // The serial is empty, so a second load started before the first ends runs alongside it
        // rather than after it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    CheckInHistoryFragment_.super.getHistoryListData();
                } catch (Throwable e) {
                    // Errors from the load go to the default uncaught-exception handler instead of
                    // vanishing in the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<CheckInHistoryFragment_.FragmentBuilder_, CheckInHistoryFragment>
    {

        @Override
        public CheckInHistoryFragment build() {
            // Returns the subclass so the onCreate wiring takes effect; the builder's args become
            // the fragment's arguments.
            CheckInHistoryFragment_ fragment_ = new CheckInHistoryFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
