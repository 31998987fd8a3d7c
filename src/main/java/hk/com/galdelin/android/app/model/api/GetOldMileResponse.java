/*
 * Response with a list of Mile entries and an Integer sum that may be null.
 */
package hk.com.galdelin.android.app.model.api;

import java.util.List;

public class GetOldMileResponse extends MujiApiResponse {
    private List<Mile> miles;
    private Integer sum;

    public List<Mile> getMiles() {
        return miles;
    }

    public Integer getSum() {
        return sum;
    }
}
