/*
 * Answer to a check-in, carrying the stamp index as a string.
 */
package hk.com.galdelin.android.app.model.api;

public class CheckInResponse extends MujiApiResponse {
    private String stampIndex;

    public String getStampIndex() {
        return stampIndex;
    }
}
