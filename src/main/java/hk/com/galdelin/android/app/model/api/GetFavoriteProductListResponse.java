package hk.com.galdelin.android.app.model.api;

public class GetFavoriteProductListResponse extends MujiApiResponse {
}
