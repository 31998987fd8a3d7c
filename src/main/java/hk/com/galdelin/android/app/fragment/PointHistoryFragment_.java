/*
 * Gives PointHistoryFragment its wiring. onCreate injects the adapter and the API helper while
 * this fragment's notifier is current, and onViewCreated fires the notifier so onViewChanged binds
 * the list and the empty view and then calls afterViews. Three overrides move the fetch to the
 * background executor and move the result and the spinner back to the main thread.
 */
package hk.com.galdelin.android.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.adapter.PointHistoryAdapter_;
import hk.com.galdelin.android.app.helper.MujiApiHelper_;
import hk.com.galdelin.android.app.model.api.GetPointHistoryResponse;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of PointHistoryFragment that inflates fragment_point_history, injects the adapter and
 * the API helper, binds the list, and calls afterViews once the view exists. The list loads in the
 * background; its result and the progress run on the UI thread.
 */
public final class PointHistoryFragment_
    extends PointHistoryFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener in init_ attaches to whichever notifier is current, so
        // this one is swapped in only around init_ and the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null outside the span from onCreateView to onDestroyView.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_point_history, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // The bound views are cleared along with the root view, so nothing keeps the destroyed
        // layout.
        mList = null;
        mEmptyView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both the adapter and the helper take this fragment as their root fragment.
        mAdapter = PointHistoryAdapter_.getInstance_(getActivity(), this);
        mApiHelper = MujiApiHelper_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * The list and the empty view must be bound before afterViews, which sets the adapter and the
     * empty view on them.
     */
    public void onViewChanged(HasViews hasViews) {
        mList = hasViews.internalFindViewById(R.id.point_history_list);
        mEmptyView = hasViews.internalFindViewById(R.id.point_history_empty);
        afterViews();
    }

    @Override
    void getListData() {
        // Background load; a Throwable goes to the current thread's default uncaught exception
        // handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    PointHistoryFragment_.super.getListData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void getListResult(final GetPointHistoryResponse response) {
        // Posted to the main thread, because the base getListData calls it from the background
        // thread and it touches the adapter; the cached result from afterViews is posted the same
        // way.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                PointHistoryFragment_.super.getListResult(response);
            }
        }, 0L);
    }

    @Override
    protected void progress(final boolean isShow) {
        // Posted with no delay, so the spinner can be shown or dismissed from the background load
        // while ProgressManager still runs on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                PointHistoryFragment_.super.progress(isShow);
            }
        }, 0L);
    }
}
