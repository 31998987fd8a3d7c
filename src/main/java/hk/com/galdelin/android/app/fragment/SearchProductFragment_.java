/*
 * Completes SearchProductFragment with argument parsing, bean and view binding, click wiring and
 * thread dispatch. During onCreate, init_ creates the preference, adapter and API helper, reads
 * the categoryItem and rootName arguments and registers for view notification. onViewCreated then
 * triggers onViewChanged, which binds views, attaches listeners and calls afterViews. runApi
 * becomes a background task under the "api" id, and resultApi, errorAlert and progress are posted
 * to the main thread, so the request blocks off the UI thread while the view changes it causes run
 * on it. The builder writes arguments under the same keys that injection reads.
 */
package hk.com.galdelin.android.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.adapter.ProductCategoryAdapter_;
import hk.com.galdelin.android.app.helper.MujiApiHelper_;
import hk.com.galdelin.android.app.model.api.Category;
import hk.com.galdelin.android.app.model.api.GetCategoryTreeResponse;
import hk.com.galdelin.android.app.util.MujiPreference_;
import hk.com.galdelin.android.app.view.CustomEditText;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchProductFragment_ extends SearchProductFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    /**
     * Bundle keys shared by the builder setters and injectFragmentArguments_.
     */
    public static final String CATEGORY_ITEM_ARG = "categoryItem";
    public static final String ROOT_NAME_ARG = "rootName";

    public SearchProductFragment_()
    {
    }

    public static FragmentBuilder_ builder()
    {
        return new FragmentBuilder_();
    }

    public <T> T getBean(Class<T> beanClass)
    {
        return (T)beans_.get(beanClass);
    }

    public <T> void putBean(Class<T> beanClass, T bean)
    {
        beans_.put(beanClass, bean);
    }

    public <T extends View> T internalFindViewById(int id)
    {
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    public void onCreate(Bundle savedInstanceState)
    {
        // init_ registers this fragment with the current notifier, so this instance's own notifier
        // is made current for that call, and the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if(contentView_ == null)
            contentView_ = inflater.inflate(R.layout.fragment_search_product, container, false);
        return contentView_;
    }

    public void onDestroyView()
    {
        super.onDestroyView();
        contentView_ = null;
        // Each bound view is cleared along with the content view. setListMode, and the parent
        // methods that test getView(), return early once these are gone.
        mSearchTabLayout = null;
        mSearchLayout = null;
        mSearchEditText = null;
        mBarcodeScanButton = null;
        mBarcodeScanLine = null;
        mListView = null;
        mTitleBar = null;
    }

    private void init_(Bundle savedInstanceState)
    {
        mujiPreference = new MujiPreference_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are injected before any view exists, so afterViews already sees categoryItem
        // and rootName.
        injectFragmentArguments_();
        mProductCategoryAdapter = ProductCategoryAdapter_.getInstance_(getActivity(), this);
        mHelper = MujiApiHelper_.getInstance_(getActivity(), this);
    }

    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void onViewChanged(HasViews hasViews)
    {
        mSearchTabLayout = hasViews.internalFindViewById(R.id.search_tab);
        mSearchLayout = hasViews.internalFindViewById(R.id.search_layout);
        mSearchEditText = hasViews.internalFindViewById(R.id.search_edit_text);
        mBarcodeScanButton = hasViews.internalFindViewById(R.id.barcode_scan_button);
        mBarcodeScanLine = hasViews.internalFindViewById(R.id.barcode_scan_line);
        // android.R.id.list is the id that ListFragment itself looks for in a custom layout.
        mListView = hasViews.internalFindViewById(android.R.id.list);
        mTitleBar = hasViews.internalFindViewById(R.id.title_bar);
        View view_action_search_store = hasViews.internalFindViewById(R.id.action_search_store);
        View view_top_cancel_button = hasViews.internalFindViewById(R.id.top_cancel_button);
        // Each listener is attached only when the layout contains that view, so a missing id is
        // skipped.
        if(view_action_search_store != null)
            view_action_search_store.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    actionSearchStore();
                }

            }
);
        if(mBarcodeScanButton != null)
            mBarcodeScanButton.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    actionBarcodScan();
                }

            }
);
        // Both the scan button and the scan line start the scanner; which one is visible depends
        // on list or search mode.
        if(mBarcodeScanLine != null)
            mBarcodeScanLine.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    actionBarcodScan();
                }

            }
);
        if(view_top_cancel_button != null)
            view_top_cancel_button.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    cancel();
                }

            }
);
        if(mSearchEditText != null)
            mSearchEditText.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {

                public void onFocusChange(View view, boolean hasFocus)
                {
                    focusChangedOnSearch(view, hasFocus);
                }

            }
);
        if(mListView != null)
            mListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // The clicked row's Category is taken from the list's adapter at that
                    // position.
                    listItemClicked((Category)parent.getAdapter().getItem(position));
                }

            }
);
        // Runs last, after every view field and listener is in place.
        afterViews();
    }

    private void injectFragmentArguments_()
    {
        Bundle args_ = getArguments();
        if(args_ != null)
        {
            // Keys that were never set leave the fields at their defaults, for example
            // categoryItem stays null for the top screen.
            if(args_.containsKey(CATEGORY_ITEM_ARG))
                categoryItem = (Category)args_.getSerializable(CATEGORY_ITEM_ARG);
            if(args_.containsKey(ROOT_NAME_ARG))
                rootName = args_.getString(ROOT_NAME_ARG);
        }
    }

    void resultApi(final GetCategoryTreeResponse result)
    {
        // Posted to the main thread with no delay, because runApi calls it from the background
        // task; the parent's version still returns early if the view is gone.
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
                SearchProductFragment_.super.resultApi(result);
            }
        }
, 0L);
    }

    void errorAlert(final boolean isRetry, final String tag)
    {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
                SearchProductFragment_.super.errorAlert(isRetry, tag);
            }
        }
, 0L);
    }

    /**
     * Also posted, so that progress(true), called inside the background runApi, shows the
     * indicator from the main thread.
     */
    protected void progress(final boolean show)
    {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
                SearchProductFragment_.super.progress(show);
            }
        }
, 0L);
    }

    void runApi()
    {
        // The "api" id lets onDestroyView cancel this task with cancelAll.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("api", 0L, "") {

            public void execute()
            {
                try
                {
                    SearchProductFragment_.super.runApi();
                }
                catch(Throwable e)
                {
                    // Any throwable from the request is passed to the process's default
                    // uncaught-exception handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, SearchProductFragment>
    {

        public SearchProductFragment build()
        {
            // Arguments gathered by the setters become the new fragment's arguments, which init_
            // reads during onCreate.
            SearchProductFragment_ fragment_ = new SearchProductFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ categoryItem(Category categoryItem)
        {
            // Stored in the bundle as a Serializable and read back with getSerializable in
            // injectFragmentArguments_.
            args.putSerializable(CATEGORY_ITEM_ARG, categoryItem);
            return this;
        }

        public FragmentBuilder_ rootName(String rootName)
        {
            args.putString(ROOT_NAME_ARG, rootName);
            return this;
        }
    }
}
