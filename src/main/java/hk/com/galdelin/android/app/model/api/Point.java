/*
 * Serializable point entry used for both lists of GetPointHistoryResponse. Its Integer values
 * balance, usableFlag and point are boxed and may be null, while both dates are Strings kept as
 * received.
 */
package hk.com.galdelin.android.app.model.api;

import java.io.Serializable;

public class Point implements Serializable {
    private Integer balance;
    private Integer usableFlag;
    private String expireDate;
    private String dateTime;
    private String name;
    private Integer point;

    public Integer getBalance() {
        return balance;
    }

    public Integer getUsableFlag() {
        return usableFlag;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getName() {
        return name;
    }

    public Integer getPoint() {
        return point;
    }
}
