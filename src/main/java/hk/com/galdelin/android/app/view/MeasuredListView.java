/*
 * List view that, unless its height is fixed, sizes itself to the summed height of its rows plus
 * dividers, optionally counting only the first itemNumMax rows as set by the itemNumMax XML
 * attribute.
 */
package hk.com.galdelin.android.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import hk.com.galdelin.android.app.R;

public class MeasuredListView extends ListView {

	/**
	 * A negative value, which is the default, means every row is measured.
	 */
	private int itemNumMax = -1;

	public MeasuredListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MeasuredListView);
		itemNumMax = a.getInteger(R.styleable.MeasuredListView_itemNumMax, -1);
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int specHeightMode = MeasureSpec.getMode(heightMeasureSpec);
		int specHeightSize = MeasureSpec.getSize(heightMeasureSpec);
		int measureHeight = 0;

		// Example: 5 rows of 40 px with itemNumMax 3 and a 2 px divider give 3 × 40 + 3 × 2 = 126;
		// under AT_MOST 100 the result is capped to 100, and under UNSPECIFIED it stays 126.
		if (specHeightMode != MeasureSpec.EXACTLY) {
			/* Get Listview content height. */
			ListAdapter adapter = getAdapter();
			if (adapter != null && !adapter.isEmpty()) {
				int itemNum;
				for (itemNum = 0; itemNum < adapter.getCount(); itemNum++) {
					if (itemNumMax >= 0 && itemNum >= itemNumMax) {
						break;
					}
					// A fresh row view is built for each position with no recycled view, and it is
					// measured with the list's own specs.
					View listItem = adapter.getView(itemNum, null, this);
					if (listItem instanceof ViewGroup) {
						listItem.setLayoutParams(new AbsListView.LayoutParams(
								LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					}
					listItem.measure(widthMeasureSpec, heightMeasureSpec);
					measureHeight += listItem.getMeasuredHeight();
				}
				/* Include divider. */
				measureHeight += getDividerHeight() * itemNum;
			}
			/* Limit the height if MeasureSpec.AT_MOST. */
			if (specHeightMode == MeasureSpec.AT_MOST
					&& measureHeight > specHeightSize) {
				measureHeight = specHeightSize;
			}
		} else {
			/* MeasureSpec.EXACTLY */
			measureHeight = getMeasuredHeight();
		}
		setMeasuredDimension(getMeasuredWidth(), measureHeight);
	}
}
