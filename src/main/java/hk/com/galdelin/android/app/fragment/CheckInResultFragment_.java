/*
 * Subclass of CheckInResultFragment that wires it up at runtime: it reads the shop id, name and
 * stamp index from the arguments, obtains the helper, adapter and manager instances, binds the
 * view fields and click listeners, and then calls afterViews. It also changes where work runs.
 * getShopRelatedInfo, runAddFavoriteApi and runDelFavoriteApi run on BackgroundExecutor, while the
 * result, error and progress methods are posted to the UI thread. Because the base class calls
 * these methods through normal virtual dispatch, a request started from the UI thread does its
 * network call in the background and hops back for each view update. FragmentBuilder_ creates
 * instances using the same argument keys that are read back here.
 */
package hk.com.galdelin.android.app.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.adapter.NewsAdapter_;
import hk.com.galdelin.android.app.helper.FavoriteAnimationHelper_;
import hk.com.galdelin.android.app.helper.MujiApiHelper_;
import hk.com.galdelin.android.app.manager.MujiAccountInfoManager_;
import hk.com.galdelin.android.app.manager.SceneManager_;
import hk.com.galdelin.android.app.model.api.GetShopRelatedInfoResponse;
import hk.com.galdelin.android.app.model.api.News;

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
 * Serves as its own bean holder, view source and view-changed listener: beans_ stores one bean per
 * class, and contentView_ is the root that internalFindViewById searches.
 */
public final class CheckInResultFragment_
    extends CheckInResultFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Argument keys. FragmentBuilder_ writes the same literal strings and injectFragmentArguments_
     * reads them back, so a change must be made in both places.
     */
    public final static String M_SHOP_ID_ARG = "shopId";
    public final static String M_SHOP_NAME_ARG = "shopName";
    public final static String M_STAMP_INDEX_ARG = "stampIndex";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's own notifier is installed while init_ runs, so that
        // registerOnViewChangedListener(this) attaches to it. The previous notifier is restored
        // afterwards so other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the arguments and helpers are already set when the
        // superclass's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View > T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, and any field bound then is
        // null. The cast is unchecked, so a wrong view type only fails where the view is used.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A layout returned by the superclass wins; fragment_check_in_result is inflated only when
        // the superclass returns null. The root is kept in contentView_ for later lookups.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_check_in_result, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and every bound view drops references to the destroyed layout; results
        // posted after this point are skipped by the base class's getView() checks.
        contentView_ = null;
        mStampImageView = null;
        mShopNewsListView = null;
        mCheckingShopDetail = null;
        mEmptyView = null;
        mCheckingShopName = null;
        mMsgArea = null;
        mFavoriteLayout = null;
        mFavoriteButton = null;
        mShareButtonLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Needs an attached activity, because the resources and every helper instance come from
        // getActivity(). The helpers that take this as their second argument are created for this
        // fragment.
        Resources resources_ = this.getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mSysErrTip = resources_.getString(R.string.sys_error);
        // Arguments are injected here, before onViewCreated, so afterViews already sees mShopId,
        // mShopName and mStampIndex.
        injectFragmentArguments_();
        sceneManager = SceneManager_.getInstance_(getActivity());
        mFavoriteUtil = FavoriteAnimationHelper_.getInstance_(getActivity(), this);
        mNewsAdapter = NewsAdapter_.getInstance_(getActivity(), this);
        mApiHelper = MujiApiHelper_.getInstance_(getActivity(), this);
        mMujiAccountInfoManager = MujiAccountInfoManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifies the listener registered in init_, which is this fragment, so onViewChanged
        // binds the views and then calls afterViews once per created view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T> T getBean(Class<T> beanID) {
        // Returns null for a class that was never put. The cast is unchecked, so a bean stored
        // under the wrong class fails only where it is used.
        return ((T) beans_.get(beanID));
    }

    @Override
    public<T> void putBean(Class<T> beanID, T bean) {
        beans_.put(beanID, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the id is missing from the layout; the click listeners below
        // are attached only when their view exists.
        mStampImageView = hasViews.internalFindViewById(R.id.stamp_imageview);
        mShopNewsListView = hasViews.internalFindViewById(android.R.id.list);
        mCheckingShopDetail = hasViews.internalFindViewById(R.id.checking_shop_detail);
        mEmptyView = hasViews.internalFindViewById(android.R.id.empty);
        mCheckingShopName = hasViews.internalFindViewById(R.id.checking_shop_name);
        mMsgArea = hasViews.internalFindViewById(R.id.msg_area);
        mFavoriteLayout = hasViews.internalFindViewById(R.id.favorite_layout);
        mFavoriteButton = hasViews.internalFindViewById(R.id.favorite_button);
        mShareButtonLayout = hasViews.internalFindViewById(R.id.share_button_layout);
        {
            View view = hasViews.internalFindViewById(R.id.share_button);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        CheckInResultFragment_.this.onShareBtnTap();
                    }
                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.checking_shop_detail_layout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        CheckInResultFragment_.this.checkingShopDetail();
                    }
                }
                );
            }
        }
        if (mShopNewsListView!= null) {
            mShopNewsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Because of the footer, getAdapter() returns the list's wrapping adapter, so
                    // a position on the footer yields the footer's null data, which
                    // listItemClicked ignores.
                    CheckInResultFragment_.this.listItemClicked(((News) adapterView.getAdapter().getItem(position)));
                }
            }
            );
        }
        // afterViews runs last, after all fields and listeners are set, because it uses them
        // directly.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // Each field is set only if its key is present. A missing stamp index leaves
            // mStampIndex at 0, and a missing id or name leaves that field null.
            if (args_.containsKey(M_SHOP_ID_ARG)) {
                mShopId = args_.getString(M_SHOP_ID_ARG);
            }
            if (args_.containsKey(M_SHOP_NAME_ARG)) {
                mShopName = args_.getString(M_SHOP_NAME_ARG);
            }
            if (args_.containsKey(M_STAMP_INDEX_ARG)) {
                mStampIndex = args_.getInt(M_STAMP_INDEX_ARG);
            }
        }
    }

    @Override
    void getShopNewsResult(final GetShopRelatedInfoResponse result) {
        // Posted to the UI thread with delay 0, because the base getShopRelatedInfo calls this
        // from a background thread and this method touches views.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CheckInResultFragment_.super.getShopNewsResult(result);
            }
        }
        , 0L);
    }

    @Override
    void errorAlert(final boolean isRetry, final String dialogTag) {
        // Also posted to the UI thread, because the failing network calls reach it from
        // BackgroundExecutor and the dialog must be shown there.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CheckInResultFragment_.super.errorAlert(isRetry, dialogTag);
            }
        }
        , 0L);
    }

    @Override
    void errorTip(final String errMsg) {
        // Posted for the same reason as errorAlert, so the message dialog is always shown on the
        // UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CheckInResultFragment_.super.errorTip(errMsg);
            }
        }
        , 0L);
    }

    @Override
    void resultAddFavoriteApi() {
        // resultAddFavoriteApi and resultDelFavoriteApi are reached from the background favorite
        // calls, so the animation and the button state change are posted to the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CheckInResultFragment_.super.resultAddFavoriteApi();
            }
        }
        , 0L);
    }

    @Override
    void resultDelFavoriteApi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CheckInResultFragment_.super.resultDelFavoriteApi();
            }
        }
        , 0L);
    }

    @Override
    protected void progress(final boolean isShow) {
        // Posted to the UI thread so that ProgressManager is shown or dismissed there, whichever
        // thread asks.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CheckInResultFragment_.super.progress(isShow);
            }
        }
        , 0L);
    }

    @Override
    void getShopRelatedInfo() {
        // Runs the shop-info request off the UI thread; the empty id and serial with delay 0 start
        // it at once. Any Throwable is handed to the default uncaught exception handler instead of
        // being lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    CheckInResultFragment_.super.getShopRelatedInfo();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void runAddFavoriteApi() {
        // Called from favoriteButtonClicked and from the retry dialog, both on the UI thread. The
        // add request itself runs here in the background and reports back through the UI-thread
        // overrides above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    CheckInResultFragment_.super.runAddFavoriteApi();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void runDelFavoriteApi() {
        // Same pattern as runAddFavoriteApi for the delete request; failures and results return
        // through errorAlert and resultDelFavoriteApi.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    CheckInResultFragment_.super.runDelFavoriteApi();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * build creates a CheckInResultFragment_ rather than the base class, so built fragments always
     * get the view wiring and threading above, and it passes the collected arguments to the
     * fragment.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, CheckInResultFragment >
    {


        @Override
        public CheckInResultFragment build() {
            CheckInResultFragment_ fragment_ = new CheckInResultFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * The setters store values under keys equal to the M_*_ARG constants; a value that is
         * never set is simply absent from the arguments.
         */
        public FragmentBuilder_ mShopId(String shopId) {
            args.putString("shopId", shopId);
            return this;
        }

        public FragmentBuilder_ mShopName(String shopName) {
            args.putString("shopName", shopName);
            return this;
        }

        public FragmentBuilder_ mStampIndex(int stampIndex) {
            args.putInt("stampIndex", stampIndex);
            return this;
        }

    }

}
