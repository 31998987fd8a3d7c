/*
 * Serializable mile entry with a date and a type name as Strings and an Integer amount that may be
 * null.
 */
package hk.com.galdelin.android.app.model.api;

import java.io.Serializable;

public class Mile implements Serializable {
    private String mileDate;
    private String mileTypeName;
    private Integer mileAmount;

    public String getMileDate() {
        return mileDate;
    }

    public String getMileTypeName() {
        return mileTypeName;
    }

    public Integer getMileAmount() {
        return mileAmount;
    }
}
