/*
 * Response carrying a list of FavoriteStore entries, returned by getShops as held.
 */
package hk.com.galdelin.android.app.model.api;

import java.util.List;

public class GetFavoriteStoreListResponse extends MujiApiResponse {
    private List<FavoriteStore> shops;

    public List<FavoriteStore> getShops() {
        return shops;
    }
}
