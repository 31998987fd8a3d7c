/*
 * Response with two separate Point lists, points and historyPoints, each returned as held and null
 * if not filled.
 */
package hk.com.galdelin.android.app.model.api;

import java.util.List;

public class GetPointHistoryResponse extends MujiApiResponse {
    private List<Point> points;
    private List<Point> historyPoints;

    public List<Point> getPoints() {
        return points;
    }

    public List<Point> getHistoryPoints() {
        return historyPoints;
    }
}
