/*
 * Row view for a redeemed coupon: bind writes the coupon name, points, expiry date and barcode
 * into four TextViews. Each text starts with a label field and a full-width colon (U+FF1A). The
 * views and label strings are assigned outside this class, and a label that is left null prints as
 * "null".
 */
package hk.com.galdelin.android.app.view;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hk.com.galdelin.android.app.model.api.CouponRedeemHistory;
import hk.com.galdelin.android.app.util.CommonUtil;

public class CouponHistoryProductView extends RelativeLayout {

    TextView mCouponName;
    TextView mCouponPoint;
    TextView mCouponExpireDate;
    TextView mCouponCode;

    String mCouponExpirDate;
    String mCouponNumber;
    String mExchange;
    String mMinute;
    String mBoundFor;

    public CouponHistoryProductView(Context context) {
        super(context);
    }

    public void bind(CouponRedeemHistory couponHistoryItem) {

        mCouponName.setText(couponHistoryItem.getCoupon_name());
        // Points are formatted with CommonUtil.intFormat, with mMinute placed after the number.
        mCouponPoint.setText(mExchange + "\uff1a" + CommonUtil.intFormat(couponHistoryItem.getRedeem_point()) + mMinute);
        // The expiry date is converted from yyyyMMdd to yyyy/MM/dd and followed by the mBoundFor
        // text.
        mCouponExpireDate.setText(mCouponExpirDate + "\uff1a"
                + CommonUtil.StringPattern(couponHistoryItem.getExpired_date(), "yyyyMMdd", "yyyy/MM/dd") + mBoundFor);
        mCouponCode.setText(mCouponNumber + "\uff1a" + couponHistoryItem.getCoupon_barcode());
    }

}
