/*
 * Response carrying a list of FavoriteItem entries besides the base result fields.
 */
package hk.com.galdelin.android.app.model.api;

import java.util.List;

public class GetFavoriteProductListResponse extends MujiApiResponse {
    private List<FavoriteItem> items;

    public List<FavoriteItem> getItems() {
        return items;
    }
}
