/*
 * Response carrying a list of News entries alongside the base result.
 */
package hk.com.galdelin.android.app.model.api;

import java.util.List;

public class GetNewsListResponse extends MujiApiResponse {
    private List<News> news;

    public List<News> getNews() {
        return news;
    }
}
