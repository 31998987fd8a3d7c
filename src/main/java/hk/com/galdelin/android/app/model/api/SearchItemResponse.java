/*
 * Response with a list of Item rows and a categoryName String, both null if not filled.
 */
package hk.com.galdelin.android.app.model.api;

import java.util.List;

public class SearchItemResponse extends MujiApiResponse {
    private List<Item> items;
    private String categoryName;

    public List<Item> getItems() {
        return items;
    }

    public String getCategoryName() {
        return categoryName;
    }
}
