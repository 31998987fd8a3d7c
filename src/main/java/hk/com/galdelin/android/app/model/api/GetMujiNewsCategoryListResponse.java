/*
 * Response carrying the NewsCategory list that getCategories returns, alongside the base result
 * fields.
 */
package hk.com.galdelin.android.app.model.api;

import java.util.List;

public class GetMujiNewsCategoryListResponse extends MujiApiResponse {
    private List<NewsCategory> categories;

    public List<NewsCategory> getCategories() {
        return categories;
    }
}
