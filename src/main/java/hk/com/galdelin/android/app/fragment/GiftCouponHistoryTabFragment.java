/*
 * Reuses the base tab flow, in which selectTab takes an adapter from adapter(tab) and loads
 * through getListData(tab); overriding those two swaps in the history adapters and the history
 * endpoints. Each result handler first closes the progress. It then shows the network error dialog
 * for a null result, or refills its adapter when the result code is 0.
 */
package hk.com.galdelin.android.app.fragment;

import android.widget.ListAdapter;

import hk.com.galdelin.android.app.adapter.CouponHistoryAdapter;
import hk.com.galdelin.android.app.adapter.GiftHistoryAdapter;
import hk.com.galdelin.android.app.model.api.GetCouponRedeemList;
import hk.com.galdelin.android.app.model.api.GetGiftListResponse;
import hk.com.galdelin.android.app.util.DialogUtil;

import org.springframework.http.ResponseEntity;

/**
 * What the member exchanged points for, in the same two tabs as the exchange itself: gift
 * applications and redeemed coupons. It opens on the gifts.
 */
public class GiftCouponHistoryTabFragment extends GiftCouponTabFragment {

    GiftHistoryAdapter mGiftHistoryAdapter;
    CouponHistoryAdapter mCouponHistoryAdapter;

    @Override
    ListAdapter adapter(int tab) {
        // Any tab value other than TAB_GIFT gets the coupon history adapter.
        return tab == TAB_GIFT ? mGiftHistoryAdapter : mCouponHistoryAdapter;
    }

    @Override
    void getListData(int tab) {
        // Same split as adapter: only TAB_GIFT reads the gift history, and every other value reads
        // the coupon history.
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
        // The progress closes before the result is checked, so it also closes on a network error
        // or a nonzero result code.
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
            // With a nonzero result code, the previously shown coupon history stays in place.
            mCouponHistoryAdapter.setEmpty();
            mCouponHistoryAdapter.setData(result.getHistories());
            mCouponHistoryAdapter.notifyDataSetChanged();
        }
    }
}
