/*
 * Wires GiftCouponTabFragment into the fragment lifecycle. onCreate injects the page-tag argument
 * and the adapters and helpers, and onCreateView keeps the root view. onViewCreated then fires the
 * notifier, whose onViewChanged binds the two tabs, the list and the empty view, hooks up their
 * clicks and calls afterViews. The base's list load and its gift and coupon detail loads go to a
 * background executor, while the list results, the detail display and the progress calls are
 * queued onto the main thread. View fields are valid only between onCreateView and onDestroyView;
 * outside that window every lookup returns null.
 */
package hk.com.galdelin.android.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.adapter.CouponExAdapter_;
import hk.com.galdelin.android.app.adapter.GiftAdapter_;
import hk.com.galdelin.android.app.helper.MujiApiHelper_;
import hk.com.galdelin.android.app.model.api.CouponRedeem;
import hk.com.galdelin.android.app.model.api.GetCouponRedeemList;
import hk.com.galdelin.android.app.model.api.GetGiftListResponse;
import hk.com.galdelin.android.app.model.api.Gift;
import hk.com.galdelin.android.app.ui.aspect.VolleyAspect_;
import hk.com.galdelin.android.app.view.TabView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of GiftCouponTabFragment that inflates fragment_gift_coupon_tab, reads the
 * giftCouponPageTag argument, injects the adapters and helpers, binds the tabs and the list, and
 * calls afterViews once the view exists. Loads run in the background; their results and the
 * progress run on the UI thread.
 */
public final class GiftCouponTabFragment_
    extends GiftCouponTabFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Argument key read by injectFragmentArguments_; its int value becomes giftCouponPageTag.
     */
    public final static String GIFT_COUPON_PAGE_TAG_ARG = "giftCouponPageTag";
    /**
     * Per-instance notifier; only listeners registered while onCreate has it installed are told
     * when the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view returned by onCreateView; it is null before that call and after onDestroyView,
     * which makes internalFindViewById return null.
     */
    private View contentView_;
    /**
     * Beans stored by class through putBean and read back through getBean; a class never put maps
     * to null.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier as the current one, so the registration in init_ lands
        // on it, and keeps the previous one to restore.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the argument and the injected helpers are already
        // set when the base's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts back the notifier that was current before, so listeners registered later elsewhere
        // do not join this fragment's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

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
            // The layout is inflated only when the base returns no view; attachToRoot is false
            // because the fragment manager adds the view to the container.
            contentView_ = inflater.inflate(R.layout.fragment_gift_coupon_tab, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // The view fields are cleared along with the root, and onViewChanged sets them again when
        // a new view is created.
        mGiftTab = null;
        mCouponTab = null;
        mList = null;
        mEmptyView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        mGiftAdapter = GiftAdapter_.getInstance_(getActivity(), this);
        mCouponExAdapter = CouponExAdapter_.getInstance_(getActivity(), this);
        mApiHelper = MujiApiHelper_.getInstance_(getActivity(), this);
        mVolleyAspect = VolleyAspect_.getInstance_(getActivity());
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // The page tag is set only when the key is present; with no arguments or no key, the field
        // keeps the value the base gives it.
        if (args_ != null && args_.containsKey(GIFT_COUPON_PAGE_TAG_ARG)) {
            giftCouponPageTag = args_.getInt(GIFT_COUPON_PAGE_TAG_ARG);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged on each listener registered during onCreate (here this fragment),
        // now that the root view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through internalFindViewById, so an id the root lacks yields null
        // instead of failing.
        mGiftTab = hasViews.internalFindViewById(R.id.gift_coupon_tab_gift);
        mCouponTab = hasViews.internalFindViewById(R.id.gift_coupon_tab_coupon);
        mList = hasViews.internalFindViewById(R.id.gift_coupon_list);
        mEmptyView = hasViews.internalFindViewById(R.id.gift_coupon_empty);
        if (mGiftTab != null) {
            mGiftTab.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    GiftCouponTabFragment_.this.giftTabClicked();
                }
            });
        }
        if (mCouponTab != null) {
            mCouponTab.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    GiftCouponTabFragment_.this.couponTabClicked();
                }
            });
        }
        if (mList != null) {
            mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // listItemClicked receives the clicked row's data object, taken from the
                    // list's adapter at the reported position.
                    GiftCouponTabFragment_.this.listItemClicked(parent.getAdapter().getItem(position));
                }
            });
        }
        // Runs after all the bindings and listeners above, so afterViews can rely on the fields
        // being set.
        afterViews();
    }

    @Override
    void getListData(final int tab) {
        // The base's load runs on a BackgroundExecutor thread, and this override returns at once
        // without running it itself.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    GiftCouponTabFragment_.super.getListData(tab);
                } catch (Throwable e) {
                    // Any Throwable from the base call is handed to the default uncaught exception
                    // handler, together with the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void getGiftDetail(final Integer giftId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    GiftCouponTabFragment_.super.getGiftDetail(giftId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void getCouponDetail(final String couponCd) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    GiftCouponTabFragment_.super.getCouponDetail(couponCd);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void getGiftListResult(final GetGiftListResponse result) {
        // Queued onto the main thread with no delay, so the base's list handling can touch views
        // even when it is called from a background load.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                GiftCouponTabFragment_.super.getGiftListResult(result);
            }
        }, 0L);
    }

    @Override
    void getCouponListResult(final GetCouponRedeemList result) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                GiftCouponTabFragment_.super.getCouponListResult(result);
            }
        }, 0L);
    }

    @Override
    void showGiftDetail(final Gift gift) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                GiftCouponTabFragment_.super.showGiftDetail(gift);
            }
        }, 0L);
    }

    @Override
    void showCouponDetail(final CouponRedeem coupon) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                GiftCouponTabFragment_.super.showCouponDetail(coupon);
            }
        }, 0L);
    }

    @Override
    protected void progress(final boolean isShow) {
        // Progress is queued to the main thread, so the base may show or hide it from any thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                GiftCouponTabFragment_.super.progress(isShow);
            }
        }, 0L);
    }
}
