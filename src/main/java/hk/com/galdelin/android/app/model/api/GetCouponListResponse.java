/*
 * Response carrying a Coupon list besides the base result code and message.
 */
package hk.com.galdelin.android.app.model.api;

import java.util.List;

public class GetCouponListResponse extends MujiApiResponse {
    private List<Coupon> items;

    public List<Coupon> getItems() {
        return items;
    }
}
