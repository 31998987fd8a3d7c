/*
 * One coupon: its code, title, text, start and end dates, image link and link. All of these are
 * strings with getters only.
 */
package hk.com.galdelin.android.app.model.api;

import java.io.Serializable;

/**
 * An empty imageUrl shows the coupon as a text row.
 */
public class Coupon implements Serializable {
    private String couponCd;
    private String title;
    private String text;
    /**
     * The start and end dates stay unparsed strings, and nothing in this class compares them with
     * the current date.
     */
    private String startDate;
    private String endDate;
    private String imageUrl;
    private String url;

    public String getCouponCd() {
        return couponCd;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }
}
