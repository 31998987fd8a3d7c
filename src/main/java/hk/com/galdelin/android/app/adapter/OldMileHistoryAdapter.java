/*
 * Feeds Mile records to a list, one MileHistoryItemView per row, and reuses the views the list
 * recycles. initAdapter, run by OldMileHistoryAdapter_, must come before any other call because
 * every method reads mOldMiles. The list overload of appendOldData replaces all rows, while the
 * single-Mile overload adds one at the end; each change notifies observers.
 */
package hk.com.galdelin.android.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import hk.com.galdelin.android.app.model.api.Mile;
import hk.com.galdelin.android.app.view.MileHistoryItemView;
import hk.com.galdelin.android.app.view.MileHistoryItemView_;

import java.util.ArrayList;
import java.util.List;

public class OldMileHistoryAdapter extends BaseAdapter {

	private List<Mile> mOldMiles;

	Context context;

	void initAdapter()
	{
		mOldMiles = new ArrayList<Mile>();
	}

	public void clear() {
		mOldMiles.clear();
		notifyDataSetChanged();
		
	}

	public void appendOldData(List<Mile> oldMiles) {
		// Clearing first means the passed list replaces the current rows: with 3 rows shown and 2
		// passed, 2 remain.
		mOldMiles.clear();
		mOldMiles.addAll(oldMiles);
		notifyDataSetChanged();
	}
	public void appendOldData(Mile oldMiles) {
		mOldMiles.add(oldMiles);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MileHistoryItemView itemView;
		if (convertView == null) {
			itemView = MileHistoryItemView_.build(context);
		} else {
			itemView = (MileHistoryItemView)convertView;
		}

		itemView.bind(mOldMiles.get(position));
		return itemView;
	}

	@Override
	public int getCount()
	{
		return mOldMiles.size();
	}

	@Override
	public Mile getItem(int index)
	{
		return mOldMiles.get(index);
	}

	@Override
	public long getItemId(int index)
	{
		// The row index serves as the id.
		return index;
	}
	
	
}
