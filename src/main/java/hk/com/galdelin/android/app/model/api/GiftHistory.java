/*
 * Read-only record of one redeemed gift. It is Serializable, so it can be put whole into an Intent
 * or Bundle, and its status, points and names stay exactly as received.
 */
package hk.com.galdelin.android.app.model.api;

import java.io.Serializable;

public class GiftHistory implements Serializable {
    private Integer status;
    private String item_name;
    private Integer redeem_point;
    private String shop_name;
    private String redeem_date;
    /**
     * The history id is a String here, unlike the Integer point_gift_id of Gift.
     */
    private String point_gift_history_id;
    private String pin;

    public Integer getStatus() {
        return status;
    }

    public String getItem_name() {
        return item_name;
    }

    public Integer getRedeem_point() {
        return redeem_point;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getRedeem_date() {
        return redeem_date;
    }

    public String getPoint_gift_history_id() {
        return point_gift_history_id;
    }

    public String getPin() {
        return pin;
    }
}
