package hk.com.galdelin.android.app.model.api;

import java.util.List;

/**
 * A product with its variants (one JanItem per size or colour). deliveryFlag tells whether it is
 * ordered for delivery or bought in a shop.
 */
public class GetProductDetailResponse extends MujiApiResponse {
    public static final Integer DELIVERY_ITEM = 1;
    public static final Integer NOT_DELIVERY_ITEM = 0;

    private Integer deliveryFlag;
    private String sjan;
    private String itemName;
    private String detail;
    private List<JanItem> items;

    public Integer getDeliveryFlag() {
        return deliveryFlag;
    }

    public String getSjan() {
        return sjan;
    }

    public String getItemName() {
        return itemName;
    }

    public String getDetail() {
        return detail;
    }

    public List<JanItem> getItems() {
        return items;
    }
}
