package hk.com.galdelin.android.app.model.api;

public class GetGiftListResponse extends MujiApiResponse {
}
