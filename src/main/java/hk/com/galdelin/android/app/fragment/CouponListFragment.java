package hk.com.galdelin.android.app.fragment;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import hk.com.galdelin.android.app.ModalActivity_;
import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.adapter.CouponAdapter;
import hk.com.galdelin.android.app.helper.MujiApiHelper;
import hk.com.galdelin.android.app.manager.MujiStatusOfStartUpManager;
import hk.com.galdelin.android.app.model.api.Coupon;
import hk.com.galdelin.android.app.model.api.GetCouponListResponse;
import hk.com.galdelin.android.app.observer.ScreenBrightnessRequest;
import hk.com.galdelin.android.app.util.BarcodeUtil;
import hk.com.galdelin.android.app.util.DialogUtil;
import hk.com.galdelin.android.app.util.DisplayUtil;
import hk.com.galdelin.android.app.util.MujiPreference_;

import java.util.List;

import org.springframework.http.ResponseEntity;

/**
 * The member's coupons, or no_coupon_msg when there are none. Seeing the list clears the coupon
 * badge. A tap opens the coupon's page when it has one, otherwise shows the coupon's barcode with
 * the screen at full brightness until the revert, which the subclass runs a few seconds later.
 * The host activity must implement ScreenBrightnessRequest.
 */
public class CouponListFragment extends Fragment {

    View mNoCoupon;
    ListView mCouponList;

    MujiPreference_ mujiPreference;
    MujiStatusOfStartUpManager statusOfStartUpManager;
    MujiApiHelper mApiHelper;
    CouponAdapter mCouponAdapter;

    /** When set, the list is scrolled to the coupon with this code. */
    String couponCode;

    private Coupon mTappedCoupon;

    void afterViews() {
        mCouponList.setAdapter(mCouponAdapter);
        getListData();
    }

    void getListData() {
        ResponseEntity<GetCouponListResponse> response = mApiHelper.getCouponList();
        getListResult(response == null || !response.hasBody() ? null : response.getBody());
    }

    /**
     * A null response (no answer from the server) shows the network error dialog.
     */
    void getListResult(GetCouponListResponse response) {
        if (getView() == null) {
            return;
        }
        if (response == null) {
            DialogUtil.showNetworkErrorDialog(this);
            return;
        }
        if (response.getResultCode(getActivity()) != 0) {
            return;
        }
        List<Coupon> coupons = response.getItems();
        mCouponAdapter.refreshList(coupons);
        mNoCoupon.setVisibility(coupons.isEmpty() ? View.VISIBLE : View.GONE);
        statusOfStartUpManager.resetCouponCount();

        for (int i = 0; i < coupons.size(); i++) {
            if (coupons.get(i).getCouponCd().equals(couponCode)) {
                mCouponList.setSelection(i);
            }
        }
    }

    /**
     * A coupon with a page opens it; any other shows its barcode.
     */
    void couponListItemTap(Coupon coupon) {
        if (!TextUtils.isEmpty(coupon.getUrl())) {
            ModalActivity_.intent(getActivity()).fragmentClass(CouponWebViewFragment_.class)
                    .url(coupon.getUrl()).modalTitle(coupon.getTitle()).start();
            return;
        }
        mTappedCoupon = coupon;
        showBarCode();
    }

    void showBarCode() {
        if (getView() == null) {
            return;
        }
        ImageView barcode = new ImageView(getActivity());
        barcode.setImageBitmap(BarcodeUtil.encodeBar(mTappedCoupon.getCouponCd(),
                DisplayUtil.getDispW(getActivity()) - (int) getResources().getDimension(R.dimen.coupon_margin)));
        new AlertDialog.Builder(getActivity())
                .setTitle(mTappedCoupon.getTitle())
                .setMessage(mTappedCoupon.getCouponCd())
                .setView(barcode)
                .setPositiveButton(R.string.yes, null)
                .show();

        ((ScreenBrightnessRequest) getActivity()).setScreenBrightnessFull();
        revertScreenBrightness();
    }

    void revertScreenBrightness() {
        if (getActivity() == null) {
            return;
        }
        ((ScreenBrightnessRequest) getActivity()).setScreenBrightnessNone();
    }
}
