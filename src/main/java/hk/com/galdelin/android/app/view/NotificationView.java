/*
 * Fills a notice row from a NotificationNews; the three text views must already be assigned, which
 * the generated subclass does during inflation.
 */
package hk.com.galdelin.android.app.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.com.galdelin.android.app.model.api.NotificationNews;
import hk.com.galdelin.android.app.util.CommonUtil;

/**
 * One notice: its title, date (yyyy/MM/dd) and text.
 */
public class NotificationView extends LinearLayout {

    TextView titleTextView;
    TextView dateTextView;
    TextView textTextView;

    public NotificationView(Context context) {
        super(context);
    }

    public void bind(NotificationNews news) {
        titleTextView.setText(news.getTitle());
        // The issue date is reformatted from the 14-digit timestamp pattern to year/month/day.
        dateTextView.setText(CommonUtil.convertDateFormat(news.getIssueDate(), "yyyyMMddHHmmss", "yyyy/MM/dd"));
        textTextView.setText(news.getNewsText());
    }
}
