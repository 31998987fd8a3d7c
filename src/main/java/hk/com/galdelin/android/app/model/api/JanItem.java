/*
 * Serializable variant data read from a response. It has getters for every received value and
 * setters only for favorite, wantFlag and holdFlag, so those three can be updated on the object in
 * place while the counts, the comment flag and the lists stay as received.
 */
package hk.com.galdelin.android.app.model.api;

import java.io.Serializable;
import java.util.List;

/**
 * One size or colour of a product, with its stock per shop.
 */
public class JanItem implements Serializable {
    private String jan;
    private String size;
    private String color;
    private String standardName;
    /**
     * Price as a String, shown as received, with no parsing here.
     */
    private String itemPrice;
    private String netstoreLink;
    private String addInfoUrl;
    private List<Image> imgs;
    /**
     * favorite, wantFlag and holdFlag are boxed Integers and may be null; unlike the counts below,
     * they have setters.
     */
    private Integer favorite;
    private Integer wantFlag;
    private Integer holdFlag;
    /**
     * The setters above do not touch these counts, so after a flag changes, wantCount and
     * holdCount still hold the received numbers until a new answer is read.
     */
    private Integer wantCount;
    private Integer holdCount;
    private Integer todayCommentFlag;
    /**
     * Comments as BaseComment entries, null if not filled.
     */
    private List<BaseComment> commentList;
    /**
     * Per-shop stock, the same ShopStock type that GetStockInfoResponse lists.
     */
    private List<ShopStock> shops;

    public String getJan() {
        return jan;
    }

    public String getSize() {
        return size;
    }

    public String getColor() {
        return color;
    }

    public String getStandardName() {
        return standardName;
    }

    public String getItemPrice() {
        return itemPrice;
    }

    public String getNetstoreLink() {
        return netstoreLink;
    }

    public String getAddInfoUrl() {
        return addInfoUrl;
    }

    public List<Image> getImgs() {
        return imgs;
    }

    public Integer getFavorite() {
        return favorite;
    }

    public void setFavorite(Integer favorite) {
        this.favorite = favorite;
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

    public Integer getWantCount() {
        return wantCount;
    }

    public Integer getHoldCount() {
        return holdCount;
    }

    public Integer getTodayCommentFlag() {
        return todayCommentFlag;
    }

    public List<BaseComment> getCommentList() {
        return commentList;
    }

    public List<ShopStock> getShops() {
        return shops;
    }
}
