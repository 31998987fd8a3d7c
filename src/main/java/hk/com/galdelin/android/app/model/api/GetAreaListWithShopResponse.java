/*
 * Carries the area and country lists of a sync. Either list may be null, and its items are
 * ActiveAndroid models that can be saved as rows.
 */
package hk.com.galdelin.android.app.model.api;

import java.util.List;

public class GetAreaListWithShopResponse extends MujiApiResponse {
    private List<Area> area1;
    private List<Country> countryList;

    public List<Area> getArea1() {
        return area1;
    }

    public List<Country> getCountryList() {
        return countryList;
    }
}
