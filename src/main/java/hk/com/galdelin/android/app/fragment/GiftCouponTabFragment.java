/*
 * selectTab drives both the first display and later tab taps: it records the tab, updates both tab
 * views, gives the list that tab's adapter, shows progress and starts the load. getListData calls
 * the matching endpoint and passes the body, or null, to a result handler that closes the progress
 * and fills the adapter. For a tapped item, listItemClicked fetches the detail, and showGiftDetail
 * or showCouponDetail opens a dialog with an image pager and the title. Subclasses change the
 * lists by overriding adapter and getListData.
 */
package hk.com.galdelin.android.app.fragment;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.adapter.CouponDetailAdapter;
import hk.com.galdelin.android.app.adapter.CouponExAdapter;
import hk.com.galdelin.android.app.adapter.GiftAdapter;
import hk.com.galdelin.android.app.adapter.GiftDetailAdapter;
import hk.com.galdelin.android.app.helper.MujiApiHelper;
import hk.com.galdelin.android.app.manager.ProgressManager;
import hk.com.galdelin.android.app.model.api.CouponRedeem;
import hk.com.galdelin.android.app.model.api.GetCouponRedeemList;
import hk.com.galdelin.android.app.model.api.GetGiftListResponse;
import hk.com.galdelin.android.app.model.api.Gift;
import hk.com.galdelin.android.app.ui.aspect.VolleyAspect;
import hk.com.galdelin.android.app.util.DialogUtil;
import hk.com.galdelin.android.app.view.TabView;

import org.springframework.http.ResponseEntity;

/**
 * What points can be exchanged for, in two tabs: gifts and coupons. giftCouponPageTag picks the
 * tab shown first (0 gifts, 1 coupons). A row shows the item's pictures.
 */
public class GiftCouponTabFragment extends Fragment {

    /**
     * These are the values of giftCouponPageTag and of the tab argument; the methods test only for
     * TAB_GIFT and treat any other value as coupons.
     */
    static final int TAB_GIFT = 0;
    static final int TAB_COUPON = 1;

    /**
     * Holds the current tab as well as the first one. It is not cleared when the view goes, so a
     * rebuilt view of the same instance reopens the last tab shown.
     */
    int giftCouponPageTag;

    TabView mGiftTab;
    TabView mCouponTab;
    ListView mList;
    View mEmptyView;

    GiftAdapter mGiftAdapter;
    CouponExAdapter mCouponExAdapter;
    MujiApiHelper mApiHelper;
    VolleyAspect mVolleyAspect;

    void afterViews() {
        // The ListView shows mEmptyView whenever the adapter has no rows, including while a load
        // is still running.
        mList.setEmptyView(mEmptyView);
        selectTab(giftCouponPageTag);
    }

    void giftTabClicked() {
        selectTab(TAB_GIFT);
    }

    void couponTabClicked() {
        selectTab(TAB_COUPON);
    }

    private void selectTab(int tab) {
        giftCouponPageTag = tab;
        // For 0 or 1, exactly one tab is selected. For another value, such as 2, neither tab is
        // selected, and the coupon adapter and the coupon load are used.
        mGiftTab.select(tab == TAB_GIFT);
        mCouponTab.select(tab == TAB_COUPON);
        mList.setAdapter(adapter(tab));
        // Progress is shown before the load starts; the result handlers close it.
        progress(true);
        getListData(tab);
    }

    /** The list's adapter for the tab. */
    ListAdapter adapter(int tab) {
        return tab == TAB_GIFT ? mGiftAdapter : mCouponExAdapter;
    }

    void getListData(int tab) {
        if (tab == TAB_GIFT) {
            ResponseEntity<GetGiftListResponse> response = mApiHelper.getGiftList(null, null, null);
            // An absent response, or one without a body, is passed on as null, which the handler
            // shows as a network error.
            getGiftListResult(response == null || !response.hasBody() ? null : response.getBody());
        } else {
            ResponseEntity<GetCouponRedeemList> response = mApiHelper.getCouponListToRedeem(null, null, null);
            getCouponListResult(response == null || !response.hasBody() ? null : response.getBody());
        }
    }

    void getGiftListResult(GetGiftListResponse result) {
        if (getView() == null) {
            return;
        }
        // Progress closes before the result is checked, so it closes on errors too.
        progress(false);
        if (result == null) {
            DialogUtil.showNetworkErrorDialog(this);
        } else if (result.getResultCode(getActivity()) == 0) {
            mGiftAdapter.setEmpty();
            mGiftAdapter.setData(result.getGifts());
            mGiftAdapter.notifyDataSetChanged();
        }
    }

    void getCouponListResult(GetCouponRedeemList result) {
        if (getView() == null) {
            return;
        }
        progress(false);
        if (result == null) {
            DialogUtil.showNetworkErrorDialog(this);
        } else if (result.getResultCode(getActivity()) == 0) {
            mCouponExAdapter.setEmpty();
            mCouponExAdapter.setData(result.getCoupons());
            mCouponExAdapter.notifyDataSetChanged();
        }
    }

    void listItemClicked(Object item) {
        // Anything that is not a Gift is cast to CouponRedeem, so callers must pass one of those
        // two types.
        if (item instanceof Gift) {
            getGiftDetail(((Gift) item).getPoint_gift_id());
        } else {
            getCouponDetail(((CouponRedeem) item).getCoupon_cd());
        }
    }

    void getGiftDetail(Integer giftId) {
        ResponseEntity<Gift> response = mApiHelper.getGiftDetail(giftId);
        // With no response or no body, nothing is shown; unlike the list loads, no network error
        // dialog appears.
        if (response != null && response.hasBody()) {
            showGiftDetail(response.getBody());
        }
    }

    void getCouponDetail(String couponCd) {
        ResponseEntity<CouponRedeem> response = mApiHelper.getCouponDetailToRedeem(couponCd);
        if (response != null && response.hasBody()) {
            showCouponDetail(response.getBody());
        }
    }

    void showGiftDetail(Gift gift) {
        // Returns without a dialog when the view is gone or the result code is nonzero.
        if (getView() == null || gift.getResultCode(getActivity()) != 0) {
            return;
        }
        GiftDetailAdapter adapter = new GiftDetailAdapter(getActivity(), mVolleyAspect.getImageLoader());
        adapter.setImages(gift.getImgs());
        showDetail(gift.getItem_name(), adapter);
    }

    void showCouponDetail(CouponRedeem coupon) {
        if (getView() == null || coupon.getResultCode(getActivity()) != 0) {
            return;
        }
        CouponDetailAdapter adapter = new CouponDetailAdapter(getActivity(), mVolleyAspect.getImageLoader());
        adapter.setImages(coupon.getImgs());
        showDetail(coupon.getCoupon_name(), adapter);
    }

    private void showDetail(String title, PagerAdapter images) {
        // Inflated with no parent because the dialog's setView attaches it.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_gift_coupon_detail, null);
        ((ViewPager) view.findViewById(R.id.gift_coupon_detail_pager)).setAdapter(images);
        ((TextView) view.findViewById(R.id.gift_coupon_detail_title)).setText(title);
        new AlertDialog.Builder(getActivity())
                .setView(view)
                .setPositiveButton(R.string.yes, null)
                .show();
    }

    protected void progress(boolean isShow) {
        // Once the view is gone, neither ProgressManager.show nor ProgressManager.dismiss runs.
        if (getView() == null) {
            return;
        }
        if (isShow) {
            ProgressManager.show(getActivity());
        } else {
            ProgressManager.dismiss();
        }
    }
}
