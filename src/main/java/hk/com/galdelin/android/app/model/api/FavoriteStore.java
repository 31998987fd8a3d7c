/*
 * A favourite shop, identified by its country id and shop code together, both kept as strings.
 */
package hk.com.galdelin.android.app.model.api;

import java.io.Serializable;

public class FavoriteStore implements Serializable {
    private String countryId;
    private String shopCd;

    public String getCountryId() {
        return countryId;
    }

    public String getShopCd() {
        return shopCd;
    }
}
