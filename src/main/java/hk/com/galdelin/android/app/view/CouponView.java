/*
 * Fills a catalogue cell from one CouponRedeem. The three label strings and the four view fields
 * are set from outside before bind is called.
 */
package hk.com.galdelin.android.app.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import hk.com.galdelin.android.app.model.api.CouponRedeem;
import hk.com.galdelin.android.app.util.CommonUtil;

/**
 * Catalogue cell for one coupon to redeem points for: image, name, points and expiry date.
 */
public class CouponView extends LinearLayout {

    NetworkImageView mProductImg;
    TextView mProductName;
    TextView mCouponPoint;
    TextView mCouponExpDate;

    String mExchange;
    String mMinute;
    String mCouponExpirDate;

    public CouponView(Context context) {
        super(context);
    }

    /**
     * A null imageLoader skips the image load.
     */
    public void bind(CouponRedeem coupon, ImageLoader imageLoader) {
        mProductName.setText(coupon.getCoupon_name());
        // Without a loader, the image view is left as it was.
        if (imageLoader != null) {
            mProductImg.setImageUrl(coupon.getCoupon_img_url(), imageLoader);
        }
        // The points are cut to a whole number with thousands separators; for example, 1200 gives
        // the label, a full-width colon, "1,200", then the unit.
        mCouponPoint.setText(mExchange + "\uff1a" + CommonUtil.intFormat(coupon.getRedeem_point()) + mMinute);
        // An expiry that doesn't parse as yyyyMMdd is shown as given, and a null expiry shows as
        // empty.
        mCouponExpDate.setText(mCouponExpirDate + "\uff1a"
                + CommonUtil.StringPattern(coupon.getExpired_date(), "yyyyMMdd", "yyyy/MM/dd"));
    }
}
