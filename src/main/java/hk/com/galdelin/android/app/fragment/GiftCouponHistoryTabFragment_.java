/*
 * Connects GiftCouponHistoryTabFragment to the AndroidAnnotations runtime. init_ fetches the two
 * history adapters and the API helper before super.onCreate. After onViewCreated, onViewChanged
 * looks up both tabs, the list and the empty view, attaches the tab clicks and calls afterViews,
 * which selects the first tab and starts a load. getListData(tab) runs the base request on
 * BackgroundExecutor, while both result handlers and progress are posted to the UI thread, so the
 * base methods that touch views run there. The bean map serves getBean and putBean.
 */
package hk.com.galdelin.android.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.adapter.CouponHistoryAdapter_;
import hk.com.galdelin.android.app.adapter.GiftHistoryAdapter_;
import hk.com.galdelin.android.app.helper.MujiApiHelper_;
import hk.com.galdelin.android.app.model.api.GetCouponRedeemList;
import hk.com.galdelin.android.app.model.api.GetGiftListResponse;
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
 * Subclass of GiftCouponHistoryTabFragment that inflates fragment_gift_coupon_history_tab, injects
 * the adapters and the API helper, binds the tabs and the list, and calls afterViews once the view
 * exists. Loads run in the background; their results and the progress run on the UI thread.
 */
public final class GiftCouponHistoryTabFragment_
    extends GiftCouponHistoryTabFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registration in init_ goes to whichever notifier is current, so this fragment's
        // notifier is installed first and the previous one is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // With no content view, as after onDestroyView, lookups return null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // fragment_gift_coupon_history_tab is inflated only when the base class returns no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_gift_coupon_history_tab, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // All four bound views are dropped along with the content view; onViewChanged looks them
        // up again for a new view.
        contentView_ = null;
        mGiftTab = null;
        mCouponTab = null;
        mList = null;
        mEmptyView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mGiftHistoryAdapter = GiftHistoryAdapter_.getInstance_(getActivity(), this);
        mCouponHistoryAdapter = CouponHistoryAdapter_.getInstance_(getActivity(), this);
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

    public void onViewChanged(HasViews hasViews) {
        mGiftTab = hasViews.internalFindViewById(R.id.gift_coupon_tab_gift);
        mCouponTab = hasViews.internalFindViewById(R.id.gift_coupon_tab_coupon);
        mList = hasViews.internalFindViewById(R.id.gift_coupon_list);
        mEmptyView = hasViews.internalFindViewById(R.id.gift_coupon_empty);
        // A tab missing from the layout gets no click handler.
        if (mGiftTab != null) {
            mGiftTab.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    GiftCouponHistoryTabFragment_.this.giftTabClicked();
                }
            });
        }
        if (mCouponTab != null) {
            mCouponTab.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    GiftCouponHistoryTabFragment_.this.couponTabClicked();
                }
            });
        }
        // afterViews is called last because selectTab uses both tabs and the list straight away.
        afterViews();
    }

    @Override
    void getListData(final int tab) {
        // The tab parameter is final so the background task sees the value passed in.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    // Calls the base method; calling the override would only queue another task.
                    GiftCouponHistoryTabFragment_.super.getListData(tab);
                } catch (Throwable e) {
                    // A throwable goes to the default handler, and neither result handler runs for
                    // that load.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void getGiftHistoryResult(final GetGiftListResponse result) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                // The base handler, which updates the list and the progress, runs on the UI
                // thread.
                GiftCouponHistoryTabFragment_.super.getGiftHistoryResult(result);
            }
        }, 0L);
    }

    @Override
    void getCouponHistoryResult(final GetCouponRedeemList result) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                GiftCouponHistoryTabFragment_.super.getCouponHistoryResult(result);
            }
        }, 0L);
    }

    @Override
    protected void progress(final boolean isShow) {
        // Both showing and hiding go through the UI thread, whether called from selectTab or from
        // a result handler.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                GiftCouponHistoryTabFragment_.super.progress(isShow);
            }
        }, 0L);
    }
}
