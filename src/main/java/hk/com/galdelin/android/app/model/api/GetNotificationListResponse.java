/*
 * Response carrying NotificationNews entries; its list is named news, as in GetNewsListResponse.
 */
package hk.com.galdelin.android.app.model.api;

import java.util.List;

public class GetNotificationListResponse extends MujiApiResponse {
    private List<NotificationNews> news;

    public List<NotificationNews> getNews() {
        return news;
    }
}
