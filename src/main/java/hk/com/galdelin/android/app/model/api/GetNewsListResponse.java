package hk.com.galdelin.android.app.model.api;

public class GetNewsListResponse extends MujiApiResponse {
}
