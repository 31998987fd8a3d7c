package hk.com.galdelin.android.app.model.api;

public class GetMujiNewsCategoryListResponse extends MujiApiResponse {
}
