/*
 * Response with the Mile entries, a total, and the name and mile figure of the next stage; the
 * numbers are boxed Float, so each may be null.
 */
package hk.com.galdelin.android.app.model.api;

import java.util.List;

public class GetMileHistoryResponse extends MujiApiResponse {
    private List<Mile> miles;
    private Float totalMile;
    private String nextStageName;
    private Float nextStageMile;

    public List<Mile> getMiles() {
        return miles;
    }

    public Float getTotalMile() {
        return totalMile;
    }

    public String getNextStageName() {
        return nextStageName;
    }

    public Float getNextStageMile() {
        return nextStageMile;
    }
}
