package hk.com.galdelin.android.app.model.api;

public class GetPointHistoryResponse extends MujiApiResponse {
}
