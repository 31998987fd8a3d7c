/*
 * Response with a list of News entries and an Integer favorite value that may be null.
 */
package hk.com.galdelin.android.app.model.api;

import java.util.List;

public class GetShopRelatedInfoResponse extends MujiApiResponse {
    private List<News> news;
    private Integer favorite;

    public List<News> getNews() {
        return news;
    }

    public Integer getFavorite() {
        return favorite;
    }
}
