/*
 * Serializable purchase row with getters for all received values and setters for holdFlag and
 * favorite only. Those two can be changed on the object in place, while commentFlag and the rest
 * stay as received.
 */
package hk.com.galdelin.android.app.model.api;

import java.io.Serializable;

public class PurchaseItem implements Serializable {
    private String jan;
    private String itemName;
    private String itemImgUrl;
    private String shopName;
    private String purchaseDate;
    private Integer holdFlag;
    private Integer commentFlag;
    private Integer favorite;

    public String getJan() {
        return jan;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemImgUrl() {
        return itemImgUrl;
    }

    public String getShopName() {
        return shopName;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public Integer getHoldFlag() {
        return holdFlag;
    }

    public Integer getCommentFlag() {
        return commentFlag;
    }

    public Integer getFavorite() {
        return favorite;
    }

    /**
     * Changes only this object; nothing here sends the new value on.
     */
    public void setHoldFlag(Integer holdFlag) {
        this.holdFlag = holdFlag;
    }

    public void setFavorite(Integer favorite) {
        this.favorite = favorite;
    }
}
