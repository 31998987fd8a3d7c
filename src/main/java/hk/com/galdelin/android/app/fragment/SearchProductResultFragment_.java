/*
 * Subclass that reads the fragment arguments, creates the adapter and API helper, inflates
 * fragment_search_result, binds views and item clicks, and moves work between threads. onCreate
 * runs init_ with this fragment's own view-change notifier installed, so the listener registration
 * there attaches to it; onViewCreated then fires onViewChanged, which looks up the views and calls
 * afterViews. runApi runs on a background executor, while resultApi, progress and errorTip are
 * posted to the UI thread, so the network call stays off the main thread and view updates stay on
 * it. FragmentBuilder_ puts the four arguments into a Bundle under the *_ARG keys that
 * injectFragmentArguments_ reads back.
 */
package hk.com.galdelin.android.app.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.adapter.SearchProductResultAdapter_;
import hk.com.galdelin.android.app.helper.MujiApiHelper_;
import hk.com.galdelin.android.app.model.api.Category;
import hk.com.galdelin.android.app.model.api.Item;
import hk.com.galdelin.android.app.model.api.SearchItemResponse;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchProductResultFragment_ extends SearchProductResultFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Argument keys shared by the builder setters and injectFragmentArguments_; both sides must
     * use the same key.
     */
    public final static String M_CATEGORY_ID_ARG = "mCategoryId";
    public final static String SEARCH_CATEGORY_ITEM_ARG = "searchCategoryItem";
    public final static String ROOT_NAME_ARG = "rootName";
    public final static String SEARCH_KEYWORD_ARG = "searchKeyword";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by class for getBean and putBean; a class that was never put returns null.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier only for the length of init_ and super.onCreate, then
        // restores the previous one, so registration reaches this notifier and no other.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when no content view is held.
        if (contentView_ == null) {
            return null;
        }
        return((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base onCreateView returns null, so the layout is inflated here; attachToRoot is
        // false because the fragment manager adds the view to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(hk.com.galdelin.android.app.R.layout.fragment_search_result, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references makes getView and the view lookups null, so the base class's
        // getView checks skip late results.
        contentView_ = null;
        mListEmpty = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = getActivity().getResources();
        mHintProduct = resources_.getString(hk.com.galdelin.android.app.R.string.search_hint_product);
        // Arguments are read before the adapter and helper are created, inside onCreate, where the
        // fragment is already attached and getActivity is non-null.
        injectFragmentArguments_();
        mSearchProductResultAdapter = SearchProductResultAdapter_.getInstance_(getActivity(), this);
        mHelper = MujiApiHelper_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SearchProductResultFragment_.FragmentBuilder_ builder() {
        return new SearchProductResultFragment_.FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T extends Object> T getBean(Class<T> clazz) {
        return((T) beans_.get(clazz));
    }

    @Override
    public<T extends Object> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Looks up the views by the standard list and empty ids. Without a list view no click
        // listener is set, but afterViews still runs.
        mListEmpty = hasViews.internalFindViewById(android.R.id.empty);
        AdapterView listView = hasViews.internalFindViewById(android.R.id.list);
        if (listView!= null) {
            AdapterView.OnItemClickListener onItemClickListener;
            {
                onItemClickListener = new AdapterView.OnItemClickListener() {


                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Casts the adapter's row at the clicked position to Item before passing
                        // it to listItemClicked.
                        SearchProductResultFragment_.this.listItemClicked(((Item) parent.getAdapter().getItem(position)));
                    }
                }
                ;
            }
            listView.setOnItemClickListener(onItemClickListener);
        }
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // Each key is checked on its own; a missing key leaves its field null.
            if (args_.containsKey(M_CATEGORY_ID_ARG)) {
                mCategoryId = args_.getString(M_CATEGORY_ID_ARG);
            }
            if (args_.containsKey(SEARCH_CATEGORY_ITEM_ARG)) {
                searchCategoryItem = ((Category) args_.getSerializable(SEARCH_CATEGORY_ITEM_ARG));
            }
            if (args_.containsKey(ROOT_NAME_ARG)) {
                rootName = args_.getString(ROOT_NAME_ARG);
            }
            if (args_.containsKey(SEARCH_KEYWORD_ARG)) {
                searchKeyword = args_.getString(SEARCH_KEYWORD_ARG);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up/home button goes back through actionHome; other items go to the superclass.
            case android.R.id.home:
                actionHome();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    void resultApi(final SearchItemResponse result) {
        // resultApi is called from the background thread in runApi, so it is posted to the UI
        // thread with no delay before the base method touches views.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchProductResultFragment_.super.resultApi(result);
            }
        }
        , 0);
    }

    @Override
    void errorTip(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchProductResultFragment_.super.errorTip(msg);
            }
        }
        , 0);
    }

    @Override
    void progress(final boolean isShow) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchProductResultFragment_.super.progress(isShow);
            }
        }
        , 0);
    }

    @Override
    void runApi() {
        // The base runApi makes a blocking network call, so it runs on a background executor; any
        // Throwable is passed to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SearchProductResultFragment_.super.runApi();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * build always creates SearchProductResultFragment_ but returns it as the base type, with only
     * the arguments set through these setters.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<SearchProductResultFragment_.FragmentBuilder_, SearchProductResultFragment>
    {


        @Override
        public SearchProductResultFragment build() {
            SearchProductResultFragment_ fragment_ = new SearchProductResultFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public SearchProductResultFragment_.FragmentBuilder_ mCategoryId(String mCategoryId) {
            args.putString(M_CATEGORY_ID_ARG, mCategoryId);
            return this;
        }

        public SearchProductResultFragment_.FragmentBuilder_ searchCategoryItem(Category searchCategoryItem) {
            args.putSerializable(SEARCH_CATEGORY_ITEM_ARG, searchCategoryItem);
            return this;
        }

        public SearchProductResultFragment_.FragmentBuilder_ rootName(String rootName) {
            args.putString(ROOT_NAME_ARG, rootName);
            return this;
        }

        public SearchProductResultFragment_.FragmentBuilder_ searchKeyword(String searchKeyword) {
            args.putString(SEARCH_KEYWORD_ARG, searchKeyword);
            return this;
        }

    }

}
