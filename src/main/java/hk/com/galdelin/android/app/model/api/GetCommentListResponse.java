/*
 * One product's comment page: the item's image, name, store link and standard name, two counts,
 * and the user's own comments kept apart from other comments.
 */
package hk.com.galdelin.android.app.model.api;

import java.util.List;

public class GetCommentListResponse extends MujiApiResponse {
    private String itemImgUrl;
    private String itemName;
    private String netstoreLink;
    private String standardName;
    /**
     * The total and hit counts are separate nullable Integers, and this class does not relate one
     * to the other.
     */
    private Integer totalCount;
    private Integer hitCount;
    /**
     * Either comment list may be null on its own, so each one needs its own null check before it
     * is shown.
     */
    private List<BaseComment> mineCommentList;
    private List<BaseComment> otherCommentList;

    public String getItemImgUrl() {
        return itemImgUrl;
    }

    public String getItemName() {
        return itemName;
    }

    public String getNetstoreLink() {
        return netstoreLink;
    }

    public String getStandardName() {
        return standardName;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public Integer getHitCount() {
        return hitCount;
    }

    public List<BaseComment> getMineCommentList() {
        return mineCommentList;
    }

    public List<BaseComment> getOtherCommentList() {
        return otherCommentList;
    }
}
