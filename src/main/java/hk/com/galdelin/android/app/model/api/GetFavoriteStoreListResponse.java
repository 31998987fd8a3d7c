package hk.com.galdelin.android.app.model.api;

public class GetFavoriteStoreListResponse extends MujiApiResponse {
}
