/*
 * Shows PurchaseItem rows in PurchaseHistoryView views, reusing recycled ones. initAdapter, run by
 * PurchaseHistoryAdapter_, creates the list and must come first. refreshList appends and clearList
 * empties, and both notify observers, so a full reload is clearList followed by refreshList.
 */
package hk.com.galdelin.android.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import hk.com.galdelin.android.app.model.api.PurchaseItem;
import hk.com.galdelin.android.app.view.PurchaseHistoryView;
import hk.com.galdelin.android.app.view.PurchaseHistoryView_;

import java.util.ArrayList;
import java.util.List;

public class PurchaseHistoryAdapter extends BaseAdapter {
	Context mContext;
	List<PurchaseItem> mItems;

	void initAdapter() {
		mItems = new ArrayList<PurchaseItem>();
	}

	public void refreshList(List<PurchaseItem> items) {
		// Appends to the existing rows: 20 rows plus a page of 10 gives 30.
		this.mItems.addAll(items);
		notifyDataSetChanged();
	}

	public void clearList() {
		this.mItems.clear();
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		PurchaseHistoryView itemView;
		if (convertView == null) {
			itemView = PurchaseHistoryView_.build(mContext);
		} else {
			itemView = (PurchaseHistoryView) convertView;
		}

		itemView.bind(getItem(position));

		// Tags the row with its position as a String on every bind, because recycled views move
		// between positions.
		itemView.setTag(String.valueOf(position));

		return itemView;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public PurchaseItem getItem(int index) {
		return mItems.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

}
