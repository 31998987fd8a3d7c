package hk.com.galdelin.android.app.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.com.galdelin.android.app.util.CommonUtil;

/**
 * One row of the point history: a date, what the points were for, and the points.
 */
public class PointHistoryListItemView extends LinearLayout {

    TextView mDate;
    TextView mName;
    TextView mPoint;

    public PointHistoryListItemView(Context context) {
        super(context);
    }

    public void bindData(String date, String name, Integer point) {
        mDate.setText(date);
        mName.setText(name);
        mPoint.setText(CommonUtil.intFormat(point));
    }
}
