/*
 * Subclass plumbing for ItemDetailFragment. onCreate installs a fragment-local notifier, and init_
 * then injects the four arguments, the preference wrapper, three resource strings and the manager,
 * helper, adapter and animation beans before the base's onCreate runs. After onViewCreated, the
 * notifier calls onViewChanged, which binds the views of the root the base inflated, attaches the
 * click handlers and then calls afterViews. The product-detail load and the favourite, want and
 * hold add or delete calls run on a background executor, and each result, error and progress call
 * is queued back to the main thread. The nested builder packs arguments into a bundle that
 * injectFragmentArguments_ reads back.
 */
package hk.com.galdelin.android.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.toolbox.NetworkImageView;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.adapter.ItemDetailReviewAdapter_;
import hk.com.galdelin.android.app.helper.FavoriteAnimationHelper_;
import hk.com.galdelin.android.app.helper.MujiApiHelper_;
import hk.com.galdelin.android.app.manager.MujiAccountInfoManager_;
import hk.com.galdelin.android.app.model.api.AddHoldProductResponse;
import hk.com.galdelin.android.app.model.api.AddWantProductResponse;
import hk.com.galdelin.android.app.model.api.DeleteHoldProductResponse;
import hk.com.galdelin.android.app.model.api.DeleteWantProductResponse;
import hk.com.galdelin.android.app.model.api.GetProductDetailResponse;
import hk.com.galdelin.android.app.ui.aspect.VolleyAspect_;
import hk.com.galdelin.android.app.util.MujiPreference_;
import hk.com.galdelin.android.app.view.IndicatorView;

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
 * Subclass of ItemDetailFragment that binds the views of fragment_item_detail (inflated by the
 * base), its clicks, arguments, beans and strings, runs the API calls off the main thread and
 * their results and the progress on it.
 */
public final class ItemDetailFragment_
    extends ItemDetailFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Argument keys, written by the builder and read by injectFragmentArguments_ with the same key
     * and type: a String for the JAN code and the root name, an int for the other two.
     */
    public final static String S_JAN_CODE_ARG = "sJanCode";
    public final static String FROM_ARG = "from";
    public final static String AUTHER_FLAG_ARG = "autherFlag";
    public final static String ROOT_NAME_ARG = "rootName";
    /**
     * Per-instance notifier, installed during onCreate so that only this fragment's registration
     * is told about its view.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Beans by class for the BeanHolder contract; getBean returns null for a class never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so init_'s registration lands on it; the previous one
        // is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ comes before super.onCreate, so the arguments, strings and helpers are in place
        // when the base's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        // Lookups search only the stored root, so they return null before onCreateView and after
        // onDestroyView.
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // There is no layout of its own here: the root is whatever the base returns, and if that
        // is null every lookup in onViewChanged yields null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the root is cleared; the bound view fields keep their values until the next
        // onViewChanged overwrites them.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are injected first, so the fields they set are ready before the remaining
        // injections and the base's onCreate.
        injectFragmentArguments_();
        mujiPrefs = new MujiPreference_(getActivity());
        // The strings are read through the activity, which is attached by the time onCreate runs.
        mWant = getActivity().getResources().getString(R.string.item_detail_want);
        mHold = getActivity().getResources().getString(R.string.item_detail_hold);
        mSysErrTip = getActivity().getResources().getString(R.string.sys_err);
        // The account manager takes only the activity, while the helpers, the adapter and the
        // animation helper also receive this fragment.
        mMujiAccountInfoManager = MujiAccountInfoManager_.getInstance_(getActivity());
        mHelper = MujiApiHelper_.getInstance_(getActivity(), this);
        mMujiApiHelper = MujiApiHelper_.getInstance_(getActivity(), this);
        mVolleyAspect = VolleyAspect_.getInstance_(getActivity());
        mBaseCommentListAdapter = ItemDetailReviewAdapter_.getInstance_(getActivity(), this);
        mFavoriteUtil = FavoriteAnimationHelper_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on the listener registered in init_, which binds the views and ends
        // in afterViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Attaches the listener only when the view exists, so an id absent from the layout gets no
     * handler instead of causing a NullPointerException.
     */
    private static void onClick(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All lookups go through internalFindViewById; any id the root lacks leaves its field
        // null.
        mTitleText = hasViews.internalFindViewById(R.id.title);
        mDetailText = hasViews.internalFindViewById(R.id.detail);
        mSizeText = hasViews.internalFindViewById(R.id.size_text);
        mColorText = hasViews.internalFindViewById(R.id.color_text);
        mColorImage = hasViews.internalFindViewById(R.id.color_image);
        mStandardName = hasViews.internalFindViewById(R.id.product_standard_name);
        mProductPrice = hasViews.internalFindViewById(R.id.product_price);
        mProductJan = hasViews.internalFindViewById(R.id.product_jan_code_label);
        stockShopBtn = hasViews.internalFindViewById(R.id.product_stock_shop_btn);
        stockEnglishHint = hasViews.internalFindViewById(R.id.stockEnglishHint);
        mFavButton = hasViews.internalFindViewById(R.id.product_fav_button);
        mItemDetailWantButton = hasViews.internalFindViewById(R.id.btn_want);
        mItemDetailHoldButton = hasViews.internalFindViewById(R.id.btn_have);
        mItemDetailArea = hasViews.internalFindViewById(R.id.item_detail_area);
        mViewPager = hasViews.internalFindViewById(R.id.pager);
        mPageIndicator = hasViews.internalFindViewById(R.id.indecator);
        mNoItemView = hasViews.internalFindViewById(R.id.no_item);
        mItemDetailComment = hasViews.internalFindViewById(R.id.item_detail_comment);
        mItemDetailCommentList = hasViews.internalFindViewById(R.id.item_detail_comment_list);
        mEmptyText = hasViews.internalFindViewById(R.id.mEmptyText);
        mSpacerCommentMore = hasViews.internalFindViewById(R.id.spacer_comment_more);
        mSelectCommentMore = hasViews.internalFindViewById(R.id.select_comment_more);
        mSelectSize = hasViews.internalFindViewById(R.id.item_detail_select_size);
        mSelectColor = hasViews.internalFindViewById(R.id.item_detail_select_color);
        mOpenDetail = hasViews.internalFindViewById(R.id.select_item_detail);
        mOpenEc = hasViews.internalFindViewById(R.id.select_item_ec);
        mMapLayout = hasViews.internalFindViewById(R.id.container);
        mLoadingMapView = hasViews.internalFindViewById(R.id.item_detail_loading_map_view);
        mScrollView = hasViews.internalFindViewById(R.id.mScrollView);
        // The post, more-comments and stock triggers are looked up only to attach their listeners
        // and are not kept in fields.
        onClick(hasViews.internalFindViewById(R.id.item_detail_select_post), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemDetailSelectReviewPost();
            }
        });
        onClick(hasViews.internalFindViewById(R.id.item_detail_select_comment_more), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemDetailSelectCommentMore();
            }
        });
        onClick(mSelectSize, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectSize();
            }
        });
        onClick(mSelectColor, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectColor();
            }
        });
        onClick(hasViews.internalFindViewById(R.id.item_detail_select_stock), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectStock();
            }
        });
        onClick(mFavButton, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickedFavButton();
            }
        });
        onClick(mItemDetailWantButton, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickedWantButton();
            }
        });
        onClick(mItemDetailHoldButton, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickedHoldButton();
            }
        });
        onClick(mOpenDetail, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickedDetailButton();
            }
        });
        onClick(mOpenEc, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickedEcButton();
            }
        });
        // A tap on any row of the comment list calls the same handler; neither the position nor
        // the row is passed on.
        if (mItemDetailCommentList != null) {
            mItemDetailCommentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    itemDetailListClick();
                }
            });
        }
        // Called last, after every field is bound and every listener attached.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // Each argument is copied only when its key is present, and an absent key leaves the
            // field at the base's initial value. For example, builder().from(2).build() sets from
            // to 2 and leaves sJanCode, autherFlag and rootName untouched.
            if (args_.containsKey(S_JAN_CODE_ARG)) {
                sJanCode = args_.getString(S_JAN_CODE_ARG);
            }
            if (args_.containsKey(FROM_ARG)) {
                from = args_.getInt(FROM_ARG);
            }
            if (args_.containsKey(AUTHER_FLAG_ARG)) {
                autherFlag = args_.getInt(AUTHER_FLAG_ARG);
            }
            if (args_.containsKey(ROOT_NAME_ARG)) {
                rootName = args_.getString(ROOT_NAME_ARG);
            }
        }
    }

    /**
     * Runs body on a BackgroundExecutor thread under the given id, and the caller returns at once.
     * Any Throwable from body goes to the default uncaught exception handler along with the worker
     * thread.
     */
    private static void background(String id, final Runnable body) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task(id, 0L, "") {
            @Override
            public void execute() {
                try {
                    body.run();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Queues body onto the main thread with no delay, so base methods that update views can be
     * called from a background load.
     */
    private static void uiThread(Runnable body) {
        UiThreadExecutor.runTask("", body, 0L);
    }

    @Override
    void runGetProductDetailApi() {
        // The product-detail load is the only task here given a non-empty id; the add and delete
        // calls all pass an empty one.
        background("getProductDetailApi", new Runnable() {
            @Override
            public void run() {
                ItemDetailFragment_.super.runGetProductDetailApi();
            }
        });
    }

    @Override
    void runAddFavoriteApi() {
        // Like each run…Api override below, this only schedules the base call and returns before
        // the request is made.
        background("", new Runnable() {
            @Override
            public void run() {
                ItemDetailFragment_.super.runAddFavoriteApi();
            }
        });
    }

    @Override
    void runDelFavoriteApi() {
        background("", new Runnable() {
            @Override
            public void run() {
                ItemDetailFragment_.super.runDelFavoriteApi();
            }
        });
    }

    @Override
    void runAddWantApi() {
        background("", new Runnable() {
            @Override
            public void run() {
                ItemDetailFragment_.super.runAddWantApi();
            }
        });
    }

    @Override
    void runDeleteWantApi() {
        background("", new Runnable() {
            @Override
            public void run() {
                ItemDetailFragment_.super.runDeleteWantApi();
            }
        });
    }

    @Override
    void runAddHoldApi() {
        background("", new Runnable() {
            @Override
            public void run() {
                ItemDetailFragment_.super.runAddHoldApi();
            }
        });
    }

    @Override
    void runDeleteHoldApi() {
        background("", new Runnable() {
            @Override
            public void run() {
                ItemDetailFragment_.super.runDeleteHoldApi();
            }
        });
    }

    @Override
    void resultNoItem() {
        // Each result and error override below defers the base handler to the main thread, so its
        // view changes happen there no matter which thread reports the outcome.
        uiThread(new Runnable() {
            @Override
            public void run() {
                ItemDetailFragment_.super.resultNoItem();
            }
        });
    }

    @Override
    void resultGetProductDetailApi(final GetProductDetailResponse response) {
        uiThread(new Runnable() {
            @Override
            public void run() {
                ItemDetailFragment_.super.resultGetProductDetailApi(response);
            }
        });
    }

    @Override
    void resultAddFavoriteApi() {
        uiThread(new Runnable() {
            @Override
            public void run() {
                ItemDetailFragment_.super.resultAddFavoriteApi();
            }
        });
    }

    @Override
    void resultDelFavoriteApi() {
        uiThread(new Runnable() {
            @Override
            public void run() {
                ItemDetailFragment_.super.resultDelFavoriteApi();
            }
        });
    }

    @Override
    void resultAddWantApi(final AddWantProductResponse response) {
        uiThread(new Runnable() {
            @Override
            public void run() {
                ItemDetailFragment_.super.resultAddWantApi(response);
            }
        });
    }

    @Override
    void resultDeleteWantApi(final DeleteWantProductResponse response) {
        uiThread(new Runnable() {
            @Override
            public void run() {
                ItemDetailFragment_.super.resultDeleteWantApi(response);
            }
        });
    }

    @Override
    void resultAddHoldApi(final AddHoldProductResponse response) {
        uiThread(new Runnable() {
            @Override
            public void run() {
                ItemDetailFragment_.super.resultAddHoldApi(response);
            }
        });
    }

    @Override
    void resultDeleteHoldApi(final DeleteHoldProductResponse response) {
        uiThread(new Runnable() {
            @Override
            public void run() {
                ItemDetailFragment_.super.resultDeleteHoldApi(response);
            }
        });
    }

    @Override
    void errorAlert(final boolean showErrorDialog, final String tag) {
        // Both error paths go through uiThread, so dialogs and tips are shown on the main thread.
        uiThread(new Runnable() {
            @Override
            public void run() {
                ItemDetailFragment_.super.errorAlert(showErrorDialog, tag);
            }
        });
    }

    @Override
    void errorTip(final String tip) {
        uiThread(new Runnable() {
            @Override
            public void run() {
                ItemDetailFragment_.super.errorTip(tip);
            }
        });
    }

    /**
     * The detail load shows and dismisses the progress from its background thread, so the progress
     * dialog is always handled on the main thread.
     */
    @Override
    protected void progress(final boolean show) {
        uiThread(new Runnable() {
            @Override
            public void run() {
                ItemDetailFragment_.super.progress(show);
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ItemDetailFragment>
    {

        @Override
        public ItemDetailFragment build() {
            // Builds this subclass, not the base, so the injection and binding above apply, and
            // gives it the builder's bundle.
            ItemDetailFragment_ fragment_ = new ItemDetailFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ sJanCode(String sJanCode) {
            // Setters return the builder for chaining; calling one twice overwrites its key, so
            // the last value wins.
            args.putString(S_JAN_CODE_ARG, sJanCode);
            return this;
        }

        public FragmentBuilder_ from(int from) {
            // Stored as an int, matching the getInt in injectFragmentArguments_.
            args.putInt(FROM_ARG, from);
            return this;
        }

        public FragmentBuilder_ rootName(String rootName) {
            // Read back with getString under the same key when the fragment is created.
            args.putString(ROOT_NAME_ARG, rootName);
            return this;
        }

    }

}
