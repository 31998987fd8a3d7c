package hk.com.galdelin.android.app.model.api;

import java.util.List;

/**
 * The coupons to redeem ("coupons") and the redeem history ("histories") share this answer.
 */
public class GetCouponRedeemList extends MujiApiResponse {
    private List<CouponRedeem> coupons;
    private List<CouponRedeemHistory> histories;

    public List<CouponRedeem> getCoupons() {
        return coupons;
    }

    public List<CouponRedeemHistory> getHistories() {
        return histories;
    }
}
