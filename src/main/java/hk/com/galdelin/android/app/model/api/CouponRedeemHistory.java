/*
 * One coupon already redeemed: its name, points, expiry date and barcode value, read-only through
 * getters.
 */
package hk.com.galdelin.android.app.model.api;

import java.io.Serializable;

public class CouponRedeemHistory implements Serializable {
    private String coupon_name;
    /**
     * This is a nullable Integer, so unboxing a missing value throws NullPointerException.
     */
    private Integer redeem_point;
    private String expired_date;
    private String coupon_barcode;

    public String getCoupon_name() {
        return coupon_name;
    }

    public Integer getRedeem_point() {
        return redeem_point;
    }

    public String getExpired_date() {
        return expired_date;
    }

    public String getCoupon_barcode() {
        return coupon_barcode;
    }
}
