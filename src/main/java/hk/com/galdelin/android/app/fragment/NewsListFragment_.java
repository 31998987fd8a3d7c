/*
 * Splits the paged news list between threads. getListData runs the request on a background task
 * tagged GetNewsList. getListResult, showErrDialog and progress are posted to the UI thread,
 * because the superclass getListData calls them from that background task. onCreate reads
 * newsCategoryId and injects the adapter, helper and message center; onViewCreated then binds the
 * grid and the empty view and runs afterViews. The tag lets NewsListFragment.onDestroy cancel a
 * page request still under way.
 */
package hk.com.galdelin.android.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.adapter.NewsStaggeredGridViewAdapter_;
import hk.com.galdelin.android.app.helper.MujiApiHelper_;
import hk.com.galdelin.android.app.model.api.GetNewsListResponse;
import hk.com.galdelin.android.app.msg.MessageCenter_;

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
 * Subclass of NewsListFragment that inflates fragment_news_list, binds its views, reads the
 * newsCategoryId argument, loads pages in the background and hands their results to the UI
 * thread.
 */
public final class NewsListFragment_
    extends NewsListFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Made the current notifier only during onCreate, so the view callback registration in init_
     * is tied to this fragment.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    public final static String NEWS_CATEGORY_ID_ARG = "newsCategoryId";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are injected inside init_ before super.onCreate, so newsCategoryId is set
        // before any later lifecycle step reads it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // null outside the span between onCreateView and onDestroyView, giving null lookups there.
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
            // Inflated unattached, because the fragment manager adds it to container.
            contentView_ = inflater.inflate(R.layout.fragment_news_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The grid and the empty view are dropped with the view, while the adapter, page position
        // and flags stay on the fragment; afterViews uses that to keep the pages already read.
        super.onDestroyView();
        contentView_ = null;
        mGridView = null;
        mEmptyView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // The adapter lives on the fragment, not the view, so a view made again shows the rows
        // already loaded.
        mAdapter = NewsStaggeredGridViewAdapter_.getInstance_(getActivity(), this);
        mHelper = MujiApiHelper_.getInstance_(getActivity(), this);
        mMessageCenter = MessageCenter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged and so afterViews, which may start the first page request.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static NewsListFragment_.FragmentBuilder_ builder() {
        return new NewsListFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // Returns null for any class that was never put.
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        mGridView = hasViews.internalFindViewById(R.id.news_list_grid);
        mEmptyView = hasViews.internalFindViewById(R.id.news_list_empty);
        // afterViews sets listeners on the grid and uses the empty view, so both must be bound
        // before it runs.
        afterViews();
    }

    @Override
    void getListData() {
        // The GetNewsList id is what onDestroy's cancelAll matches; with no delay the task is
        // queued at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("GetNewsList", 0, "") {

            @Override
            public void execute() {
                try {
                    NewsListFragment_.super.getListData();
                } catch (Throwable e) {
                    // A failure in the request goes to the default uncaught exception handler
                    // instead of being lost on the background thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void getListResult(final GetNewsListResponse res) {
        // res is final so the posted runnable can pass it to the superclass, which then reads
        // getView and the grid on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                NewsListFragment_.super.getListResult(res);
            }
        }, 0);
    }

    @Override
    void showErrDialog() {
        // The dialog must be shown on the UI thread; the superclass version also returns when the
        // view is gone.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                NewsListFragment_.super.showErrDialog();
            }
        }, 0);
    }

    @Override
    void progress(final boolean isShow) {
        // Posted like the others, so showing and dismissing the progress indicator keep their
        // order relative to the result handling.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                NewsListFragment_.super.progress(isShow);
            }
        }, 0);
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args != null) {
            // Without the key, newsCategoryId stays null and that null is what gets passed to the
            // news list request.
            if (args.containsKey(NEWS_CATEGORY_ID_ARG)) {
                newsCategoryId = ((Integer) args.getSerializable(NEWS_CATEGORY_ID_ARG));
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<NewsListFragment_.FragmentBuilder_, NewsListFragment>
    {

        @Override
        public NewsListFragment build() {
            NewsListFragment_ fragment_ = new NewsListFragment_();
            // args holds whatever the chained setters put, for example "newsCategoryId" mapped to
            // 3 after newsCategoryId(3).
            fragment_.setArguments(args);
            return fragment_;
        }

        public NewsListFragment_.FragmentBuilder_ newsCategoryId(Integer newsCategoryId) {
            // Stored as a Serializable, which is why injectFragmentArguments_ reads it back with a
            // cast to Integer.
            args.putSerializable(NEWS_CATEGORY_ID_ARG, newsCategoryId);
            return this;
        }
    }
}
