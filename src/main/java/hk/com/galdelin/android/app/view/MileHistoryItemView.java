/*
 * Mile history row that shows the date, the mile type name, and the mile amount followed by a
 * suffix string; the three text views are set from outside before bind is called.
 */
package hk.com.galdelin.android.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.model.api.Mile;
import hk.com.galdelin.android.app.util.CommonUtil;

public class MileHistoryItemView extends LinearLayout {

	TextView dateView;

	TextView actionView;

	TextView mileView;


	public MileHistoryItemView(Context context) {
		super(context);
	}

	public MileHistoryItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MileHistoryItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void bind(Mile mile) {
		// The numeric mile date is passed as text, together with its yyyyMMddHHmmss source pattern
		// and the yyyy/MM/dd display pattern.
		dateView.setText(
					CommonUtil.StringPattern(
							String.valueOf(mile.getMileDate()),
							"yyyyMMddHHmmss",
							"yyyy/MM/dd"
							));
		actionView.setText(mile.getMileTypeName());
		StringBuilder sb = new StringBuilder();
		// The amount is formatted as an int, followed by a space and the mile_history_suffix
		// string.
		sb.append(CommonUtil.intFormat(mile.getMileAmount().intValue()));
		sb.append(" ");
		sb.append(getResources().getString(R.string.mile_history_suffix));
		mileView.setText(sb.toString());
	}

}
