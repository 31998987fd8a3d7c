package hk.com.galdelin.android.app.fragment;

import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import hk.com.galdelin.android.app.adapter.CouponHistoryAdapter;
import hk.com.galdelin.android.app.adapter.GiftHistoryAdapter;
import hk.com.galdelin.android.app.helper.MujiApiHelper;
import hk.com.galdelin.android.app.manager.ProgressManager;
import hk.com.galdelin.android.app.model.api.GetCouponRedeemList;
import hk.com.galdelin.android.app.model.api.GetGiftListResponse;
import hk.com.galdelin.android.app.util.DialogUtil;
import hk.com.galdelin.android.app.view.TabView;

import org.springframework.http.ResponseEntity;

/**
 * What the member exchanged points for, in two tabs: gift applications and redeemed coupons.
 */
public class GiftCouponHistoryTabFragment extends Fragment {

    static final int TAB_GIFT = 0;
    static final int TAB_COUPON = 1;

    TabView mGiftTab;
    TabView mCouponTab;
    ListView mList;
    View mEmptyView;

    GiftHistoryAdapter mGiftHistoryAdapter;
    CouponHistoryAdapter mCouponHistoryAdapter;
    MujiApiHelper mApiHelper;

    void afterViews() {
        mList.setEmptyView(mEmptyView);
        selectTab(TAB_GIFT);
    }

    void giftTabClicked() {
        selectTab(TAB_GIFT);
    }

    void couponTabClicked() {
        selectTab(TAB_COUPON);
    }

    private void selectTab(int tab) {
        mGiftTab.select(tab == TAB_GIFT);
        mCouponTab.select(tab == TAB_COUPON);
        mList.setAdapter(tab == TAB_GIFT ? mGiftHistoryAdapter : mCouponHistoryAdapter);
        progress(true);
        getListData(tab);
    }

    void getListData(int tab) {
        if (tab == TAB_GIFT) {
            ResponseEntity<GetGiftListResponse> response = mApiHelper.getGiftApplicationHistory(null, null, null);
            getGiftHistoryResult(response == null || !response.hasBody() ? null : response.getBody());
        } else {
            ResponseEntity<GetCouponRedeemList> response = mApiHelper.getCouponRedeemHistory(null, null, null);
            getCouponHistoryResult(response == null || !response.hasBody() ? null : response.getBody());
        }
    }

    void getGiftHistoryResult(GetGiftListResponse result) {
        if (getView() == null) {
            return;
        }
        progress(false);
        if (result == null) {
            DialogUtil.showNetworkErrorDialog(this);
        } else if (result.getResultCode(getActivity()) == 0) {
            mGiftHistoryAdapter.setEmpty();
            mGiftHistoryAdapter.setData(result.getHistories());
            mGiftHistoryAdapter.notifyDataSetChanged();
        }
    }

    void getCouponHistoryResult(GetCouponRedeemList result) {
        if (getView() == null) {
            return;
        }
        progress(false);
        if (result == null) {
            DialogUtil.showNetworkErrorDialog(this);
        } else if (result.getResultCode(getActivity()) == 0) {
            mCouponHistoryAdapter.setEmpty();
            mCouponHistoryAdapter.setData(result.getHistories());
            mCouponHistoryAdapter.notifyDataSetChanged();
        }
    }

    protected void progress(boolean isShow) {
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
