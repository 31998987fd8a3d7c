/*
 * Holds a redeemable coupon's code, name, point cost, expiry date, image link and image list, all
 * read through getters only.
 */
package hk.com.galdelin.android.app.model.api;

import java.util.List;

/**
 * One coupon to redeem points for: a list item and also the coupon detail answer.
 */
public class CouponRedeem extends MujiApiResponse {
    private String coupon_cd;
    private String coupon_name;
    /**
     * The point cost is an Integer that may be null, so unboxing it without a check throws
     * NullPointerException.
     */
    private Integer redeem_point;
    private String expired_date;
    private String coupon_img_url;
    /**
     * The image list may be null; nothing here replaces a missing list with an empty one.
     */
    private List<Image> imgs;

    public String getCoupon_cd() {
        return coupon_cd;
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    public Integer getRedeem_point() {
        return redeem_point;
    }

    public String getExpired_date() {
        return expired_date;
    }

    public String getCoupon_img_url() {
        return coupon_img_url;
    }

    public List<Image> getImgs() {
        return imgs;
    }
}
