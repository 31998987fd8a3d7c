/*
 * Holds one news item as a plain mutable bean, where each private field has a matching getter and
 * setter and no other logic. Every field is a String or an Integer, both serializable, so default
 * Java serialization covers the whole object. Nothing here validates, parses or defaults a value,
 * so a field that was never set reads back as null.
 */
package hk.com.galdelin.android.app.model.api;

import java.io.Serializable;

public class News implements Serializable {

    private String newsId;
    private String title;
    private String thumbnailImgUrl;
    private String detailImgUrl;
    private String newsText;
    private String linkText;
    private String linkUrl;
    private String shareUrl;
    private String shopCd;
    /**
     * Flags are boxed Integer rather than int, so an unset flag reads as null, not 0. A caller
     * that unboxes it, for example by comparing it with an int, throws NullPointerException on
     * null.
     */
    private Integer latestFlag;
    /**
     * Kept as the raw string with no parsing or format check, so any date comparison or formatting
     * falls to the caller.
     */
    private String issueDate;
    private String sjan;
    /**
     * closed is a String, not a number like the Integer flags, so callers compare its text.
     */
    private String closed;
    /**
     * The boxed-Integer rule given for latestFlag applies to this flag and the two after it.
     */
    private Integer outBrowserFlag;
    private Integer directBrowserFlag;
    private Integer clipFlag;

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnailImgUrl() {
        return thumbnailImgUrl;
    }

    public void setThumbnailImgUrl(String thumbnailImgUrl) {
        this.thumbnailImgUrl = thumbnailImgUrl;
    }

    public String getDetailImgUrl() {
        return detailImgUrl;
    }

    public void setDetailImgUrl(String detailImgUrl) {
        this.detailImgUrl = detailImgUrl;
    }

    public String getNewsText() {
        return newsText;
    }

    public void setNewsText(String newsText) {
        this.newsText = newsText;
    }

    public String getLinkText() {
        return linkText;
    }

    public void setLinkText(String linkText) {
        this.linkText = linkText;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShopCd() {
        return shopCd;
    }

    public void setShopCd(String shopCd) {
        this.shopCd = shopCd;
    }

    public Integer getLatestFlag() {
        return latestFlag;
    }

    public void setLatestFlag(Integer latestFlag) {
        this.latestFlag = latestFlag;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public String getSjan() {
        return sjan;
    }

    public void setSjan(String sjan) {
        this.sjan = sjan;
    }

    public String getClosed() {
        return closed;
    }

    public void setClosed(String closed) {
        this.closed = closed;
    }

    public Integer getOutBrowserFlag() {
        return outBrowserFlag;
    }

    public void setOutBrowserFlag(Integer outBrowserFlag) {
        this.outBrowserFlag = outBrowserFlag;
    }

    public Integer getDirectBrowserFlag() {
        return directBrowserFlag;
    }

    public void setDirectBrowserFlag(Integer directBrowserFlag) {
        this.directBrowserFlag = directBrowserFlag;
    }

    public Integer getClipFlag() {
        return clipFlag;
    }

    public void setClipFlag(Integer clipFlag) {
        this.clipFlag = clipFlag;
    }

}
