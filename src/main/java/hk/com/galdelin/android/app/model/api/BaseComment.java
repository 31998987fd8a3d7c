/*
 * One comment entry: its id, nick name, text and date-time, all kept as strings. It has getters
 * only, so it is read-only once filled.
 */
package hk.com.galdelin.android.app.model.api;

import java.io.Serializable;

public class BaseComment implements Serializable {
    private String commentId;
    private String nickName;
    private String comment;
    private String dateTime;

    public String getCommentId() {
        return commentId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getComment() {
        return comment;
    }

    public String getDateTime() {
        return dateTime;
    }
}
