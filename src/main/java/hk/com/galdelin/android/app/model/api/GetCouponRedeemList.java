package hk.com.galdelin.android.app.model.api;

public class GetCouponRedeemList extends MujiApiResponse {
}
