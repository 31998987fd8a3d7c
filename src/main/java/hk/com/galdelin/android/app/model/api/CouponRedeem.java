package hk.com.galdelin.android.app.model.api;

public class CouponRedeem extends MujiApiResponse {
}
