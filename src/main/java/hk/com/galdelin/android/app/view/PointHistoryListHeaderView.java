/*
 * Shows one section title in the point history list; bindData writes the given text into mTitle,
 * which has to be assigned before the first call.
 */
package hk.com.galdelin.android.app.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Section header of the point history list.
 */
public class PointHistoryListHeaderView extends LinearLayout {

    TextView mTitle;

    public PointHistoryListHeaderView(Context context) {
        super(context);
    }

    public void bindData(String title) {
        mTitle.setText(title);
    }
}
