/*
 * Response carrying a list of ShopStock entries, returned by getShops as held.
 */
package hk.com.galdelin.android.app.model.api;

import java.util.List;

public class GetStockInfoResponse extends MujiApiResponse {
    private List<ShopStock> shops;

    public List<ShopStock> getShops() {
        return shops;
    }
}
