/*
 * Read-only Serializable row whose price is kept as a String, so no number formatting or
 * arithmetic happens here.
 */
package hk.com.galdelin.android.app.model.api;

import java.io.Serializable;

/**
 * One row of a product search.
 */
public class Item implements Serializable {
    /**
     * Kept as received; GetProductDetailResponse carries a field of the same name.
     */
    private String sjan;
    private String price;
    private String itemName;
    private String standardName;
    private String itemImgUrl;

    public String getSjan() {
        return sjan;
    }

    public String getPrice() {
        return price;
    }

    public String getItemName() {
        return itemName;
    }

    public String getStandardName() {
        return standardName;
    }

    public String getItemImgUrl() {
        return itemImgUrl;
    }
}
