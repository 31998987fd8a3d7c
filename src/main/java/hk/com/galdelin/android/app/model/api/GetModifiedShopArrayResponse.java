/*
 * Response carrying a list of Shop entries, returned by getShops as held.
 */
package hk.com.galdelin.android.app.model.api;

import java.util.List;

public class GetModifiedShopArrayResponse extends MujiApiResponse {
    private List<Shop> shops;

    public List<Shop> getShops() {
        return shops;
    }
}
