package hk.com.galdelin.android.app.model.api;

/**
 * What the app needs at start: the version check, a notice to show, and the counts of new coupons
 * and notices. The counts start at 0, so an empty response reads as "nothing new".
 */
public class GetStatusOfStartUpResponse extends MujiApiResponse {
    private String versionCheckResult;
    private Integer hasNotification = 0;
    private String notification;
    private Integer couponCount = 0;
    private Integer noticeCount = 0;
    private Integer fromMujiFlag = 0;

    public String getVersionCheckResult() {
        return versionCheckResult;
    }

    public Integer getHasNotification() {
        return hasNotification;
    }

    public String getNotification() {
        return notification;
    }

    public Integer getCouponCount() {
        return couponCount;
    }

    public void setCouponCount(Integer couponCount) {
        this.couponCount = couponCount;
    }

    public Integer getNoticeCount() {
        return noticeCount;
    }

    public void setNoticeCount(Integer noticeCount) {
        this.noticeCount = noticeCount;
    }

    public Integer getFromMujiFlag() {
        return fromMujiFlag;
    }

    public void setFromMujiFlag(Integer fromMujiFlag) {
        this.fromMujiFlag = fromMujiFlag;
    }
}
