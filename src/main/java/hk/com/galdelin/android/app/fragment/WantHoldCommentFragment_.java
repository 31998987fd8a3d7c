/*
 * Subclass that supplies the wiring. onCreate creates the adapter and the API helper and registers
 * the fragment with its own notifier. After view creation it binds the list, empty view and data
 * area, then calls AfterViewes. getListData runs on BackgroundExecutor under "GetWantHoldComment",
 * the same id that onDestroy cancels. getListResult, showErrDialog and progress are posted to the
 * main thread, so the background load can call them directly.
 */
package hk.com.galdelin.android.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.adapter.WantHoldCommentAdapter_;
import hk.com.galdelin.android.app.helper.MujiApiHelper_;
import hk.com.galdelin.android.app.model.api.GetWantHoldCommentResponse;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WantHoldCommentFragment_
    extends WantHoldCommentFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is swapped in so the registration in init_ lands on it; the
        // previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView, every lookup returns null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The layout is inflated only when the base class supplies no view; attachToRoot is
            // false because the fragment manager adds the view itself.
            contentView_ = inflater.inflate(R.layout.fragment_side_menu_want_hold_comment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only view references are cleared. The adapter and helper are set in onCreate and survive
        // view recreation.
        contentView_ = null;
        mList = null;
        mEmptyView = null;
        mDataArea = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The adapter and helper are created once per fragment instance, before super.onCreate, so
        // they exist before any view setup.
        mAdapter = WantHoldCommentAdapter_.getInstance_(getActivity(), this);
        mHelper = MujiApiHelper_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged and then AfterViewes, which sets the adapter and starts the first
        // load; contentView_ must already be set by onCreateView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static WantHoldCommentFragment_.FragmentBuilder_ builder() {
        return new WantHoldCommentFragment_.FragmentBuilder_();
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
        mList = hasViews.internalFindViewById(R.id.want_hold_comment_list);
        mEmptyView = hasViews.internalFindViewById(R.id.want_hold_comment_layout_empty);
        mDataArea = hasViews.internalFindViewById(R.id.want_hold_comment_layout_data_area);
        // AfterViewes uses mList without a null check, so the layout must contain
        // want_hold_comment_list.
        AfterViewes();
    }

    @Override
    void getListResult(final GetWantHoldCommentResponse res) {
        // Posted to the main thread with zero delay; the base method re-checks getView because the
        // view may be gone by the time it runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WantHoldCommentFragment_.super.getListResult(res);
            }

        }, 0);
    }

    @Override
    void showErrDialog() {
        // The retry dialog is shown from the main thread even though getListData calls this from
        // the worker.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WantHoldCommentFragment_.super.showErrDialog();
            }

        }, 0);
    }

    @Override
    void progress(final boolean isShow) {
        // getListData calls progress from the worker thread, so this hop keeps every
        // ProgressManager call on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WantHoldCommentFragment_.super.progress(isShow);
            }

        }, 0);
    }

    @Override
    void getListData() {
        // The task id matches the one onDestroy passes to cancelAll. A Throwable from the load is
        // passed to the default uncaught handler with the worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("GetWantHoldComment", 0, "") {


            @Override
            public void execute() {
                try {
                    WantHoldCommentFragment_.super.getListData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<WantHoldCommentFragment_.FragmentBuilder_, WantHoldCommentFragment>
    {


        @Override
        public WantHoldCommentFragment build() {
            // Returns this subclass so the wiring above applies; the builder adds no argument
            // keys.
            WantHoldCommentFragment_ fragment_ = new WantHoldCommentFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
