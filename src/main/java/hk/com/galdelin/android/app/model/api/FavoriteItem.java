/*
 * One favourite product keyed by its jan code, with its name, image link, flags and shop code.
 * Only the want and hold flags have setters, so those two are the only fields that can change
 * after the item is filled.
 */
package hk.com.galdelin.android.app.model.api;

import java.io.Serializable;

public class FavoriteItem implements Serializable {
    private String jan;
    private String itemName;
    private String itemImgUrl;
    /**
     * The flags are nullable Integers rather than booleans, so a missing flag must be checked for
     * null before it is unboxed or compared.
     */
    private Integer wantFlag;
    private Integer holdFlag;
    private Integer commentFlag;
    private String shopCd;
    private Integer deliveryFlag;

    public String getJan() {
        return jan;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemImgUrl() {
        return itemImgUrl;
    }

    public Integer getWantFlag() {
        return wantFlag;
    }

    public void setWantFlag(Integer wantFlag) {
        this.wantFlag = wantFlag;
    }

    public Integer getHoldFlag() {
        return holdFlag;
    }

    public void setHoldFlag(Integer holdFlag) {
        this.holdFlag = holdFlag;
    }

    public Integer getCommentFlag() {
        return commentFlag;
    }

    public String getShopCd() {
        return shopCd;
    }

    public Integer getDeliveryFlag() {
        return deliveryFlag;
    }
}
