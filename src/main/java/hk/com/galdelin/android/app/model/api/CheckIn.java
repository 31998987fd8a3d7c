/*
 * One check-in record: its date-time, country id, shop code, shop name and stamp index. Every
 * field is a string, including the date-time and stamp index, so any date or number use needs
 * parsing first.
 */
package hk.com.galdelin.android.app.model.api;

import java.io.Serializable;

public class CheckIn implements Serializable {
    private String checkInDateTime;
    private String countryId;
    private String shopCd;
    private String shopName;
    private String stampIndex;

    public String getCheckInDateTime() {
        return checkInDateTime;
    }

    public String getCountryId() {
        return countryId;
    }

    public String getShopCd() {
        return shopCd;
    }

    public String getShopName() {
        return shopName;
    }

    public String getStampIndex() {
        return stampIndex;
    }
}
