/*
 * Holds the check-in history as a list of records, which may be null.
 */
package hk.com.galdelin.android.app.model.api;

import java.util.List;

public class GetCheckInHistoryResponse extends MujiApiResponse {
    private List<CheckIn> checkIn;

    public List<CheckIn> getCheckIn() {
        return checkIn;
    }
}
