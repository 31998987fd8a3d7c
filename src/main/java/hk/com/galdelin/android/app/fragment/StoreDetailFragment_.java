/*
 * Subclass of StoreDetailFragment that supplies the wiring the base class relies on. During
 * onCreate, init_ reads two string resources, injects the shopId and from arguments, obtains the
 * API helper, news adapter, favorite animation helper and preferences, and registers this fragment
 * for view callbacks. onCreateView keeps the root view in contentView_. onViewCreated then
 * triggers onViewChanged, which binds the map, list and favorite button, attaches the list click
 * handler and calls afterViews. Result and UI methods are re-posted to the UI thread, the three
 * API methods run their base code on a background executor, and FragmentBuilder_ creates instances
 * with their arguments.
 */
package hk.com.galdelin.android.app.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.android.gms.maps.MapView;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.adapter.NewsAdapter_;
import hk.com.galdelin.android.app.helper.FavoriteAnimationHelper_;
import hk.com.galdelin.android.app.helper.MujiApiHelper_;
import hk.com.galdelin.android.app.model.api.GetShopRelatedInfoResponse;
import hk.com.galdelin.android.app.model.api.News;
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

public final class StoreDetailFragment_
    extends StoreDetailFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Argument keys shared by FragmentBuilder_ and injectFragmentArguments_; renaming one side
     * breaks the handoff of shopId and from from builder to fragment.
     */
    public final static String SHOP_ID_ARG = "shopId";
    public final static String FROM_ARG = "from";
    /**
     * Holds the listeners registered during init_ and fires them from onViewCreated; each fragment
     * instance has its own notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is installed as the current one while init_ runs, so
        // registerOnViewChangedListener attaches to onViewChangedNotifier_; the previous notifier
        // is restored afterwards. init_ runs before super.onCreate, so the base class already sees
        // the injected fields.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups outside the view's
        // lifetime leave the bound fields null.
        View view = contentView_;
        if (view == null) {
            return null;
        } else {
            return ((T) view.findViewById(id));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the base class is kept; otherwise fragment_store_detail is inflated
        // with attachToRoot false, since the fragment manager adds the returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_store_detail, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the root and the bound views releases the destroyed hierarchy; onViewChanged
        // binds fresh ones when a new view is created.
        contentView_ = null;
        mMapView = null;
        mListView = null;
        mFavoriteButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mTelFront = resources_.getString(R.string.search_detail_tel);
        mHoursFront = resources_.getString(R.string.search_detail_hours);
        injectFragmentArguments_();
        mHelper = MujiApiHelper_.getInstance_(getActivity(), this);
        mStoreNewsAdapter = NewsAdapter_.getInstance_(getActivity(), this);
        mFavoriteUtil = FavoriteAnimationHelper_.getInstance_(getActivity(), this);
        mujiPrefs = new MujiPreference_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged on this fragment (registered in init_), so views are bound and
        // afterViews runs after the base onViewCreated has finished.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static StoreDetailFragment_.FragmentBuilder_ builder() {
        return new StoreDetailFragment_.FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T extends Object >T getBean(Class<T> beanClass) {
        // Returns null for a class never stored; the map keeps one bean per class, and a second
        // putBean for the same class replaces the first.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T extends Object >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves its field null; only the list gets a listener, and afterViews is
        // called even when some of these views are absent.
        mMapView = hasViews.internalFindViewById(R.id.map_view);
        mListView = hasViews.internalFindViewById(android.R.id.list);
        mFavoriteButton = hasViews.internalFindViewById(R.id.favorite_button);
        if (mListView!= null) {
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The item at the clicked position is cast to News, so the list's adapter has
                    // to return News items or this throws ClassCastException.
                    StoreDetailFragment_.this.listItemClicked(((News) parent.getAdapter().getItem(position)));
                }

            }
            );
        }
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // With no arguments or a missing key, shopId and from keep their current values; present
        // keys overwrite them on every onCreate.
        if (args!= null) {
            if (args.containsKey(SHOP_ID_ARG)) {
                shopId = args.getString(SHOP_ID_ARG);
            }
            if (args.containsKey(FROM_ARG)) {
                from = args.getInt(FROM_ARG);
            }
        }
    }

    @Override
    void resultDisplay(final GetShopRelatedInfoResponse response) {
        // Schedules the base implementation on the UI thread with no delay and an empty id, so
        // code running in the background tasks below can call it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StoreDetailFragment_.super.resultDisplay(response);
            }

        }, 0);
    }

    @Override
    void errorAlert(final boolean isRetry, final String dialogTag) {
        // Same re-posting; the parameters are final so the Runnable can capture them.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StoreDetailFragment_.super.errorAlert(isRetry, dialogTag);
            }

        }, 0);
    }

    @Override
    void resultAddFavoriteApi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StoreDetailFragment_.super.resultAddFavoriteApi();
            }

        }, 0);
    }

    @Override
    void resultDelFavoriteApi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StoreDetailFragment_.super.resultDelFavoriteApi();
            }

        }, 0);
    }

    @Override
    void progress(final boolean isShow) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StoreDetailFragment_.super.progress(isShow);
            }

        }, 0);
    }

    @Override
    void getShopNewsListData() {
        // Runs the base method on BackgroundExecutor with empty id and serial and no delay, so the
        // call returns immediately; any Throwable is passed to the default uncaught-exception
        // handler instead of vanishing inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    StoreDetailFragment_.super.getShopNewsListData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void runAddFavoriteApi() {
        // Same background pattern as getShopNewsListData; with an empty serial the three tasks are
        // not ordered against each other by this class.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    StoreDetailFragment_.super.runAddFavoriteApi();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void runDelFavoriteApi() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    StoreDetailFragment_.super.runDelFavoriteApi();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Writes under SHOP_ID_ARG and FROM_ARG, the keys
     * injectFragmentArguments_ reads.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<StoreDetailFragment_.FragmentBuilder_ , StoreDetailFragment >
    {


        /**
         * Builds the subclass rather than the base type, so the argument injection and view
         * binding above take effect; values set on the builder are read back in onCreate.
         */
        @Override
        public StoreDetailFragment build() {
            StoreDetailFragment_ fragment_ = new StoreDetailFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Setters return the builder for chaining, for example
         * builder().shopId(id).from(1).build(); calling one twice keeps the last value.
         */
        public StoreDetailFragment_.FragmentBuilder_ shopId(String shopId) {
            args.putString(SHOP_ID_ARG, shopId);
            return this;
        }

        public StoreDetailFragment_.FragmentBuilder_ from(int from) {
            args.putInt(FROM_ARG, from);
            return this;
        }

    }

}
