/*
 * Serializable notice whose five values are all Strings kept as received, including the id and
 * date, so nothing here parses or checks them; it can be put whole into an Intent or Bundle.
 */
package hk.com.galdelin.android.app.model.api;

import java.io.Serializable;

public class NotificationNews implements Serializable {
    private String newsId;
    private String title;
    private String newsText;
    private String issueDate;
    private String linkUrl;

    public String getNewsId() {
        return newsId;
    }

    public String getTitle() {
        return title;
    }

    public String getNewsText() {
        return newsText;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
