/*
 * Response with no fields of its own, carrying only the base result.
 */
package hk.com.galdelin.android.app.model.api;

public class GetRecommendItemListResponse extends MujiApiResponse {
}
