package hk.com.galdelin.android.app.model.api;

public class GetStockInfoResponse extends MujiApiResponse {
}
