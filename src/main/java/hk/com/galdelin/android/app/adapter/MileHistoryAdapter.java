/*
 * Lists mile history records, each bound into a MileHistoryItemView that is built for a new row
 * and reused for a recycled one. clear empties the list, the list form of appendData replaces it,
 * and the single-record form adds one; each of these notifies the view straight away.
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

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class MileHistoryAdapter extends BaseAdapter {

	@RootContext
	Context context;

	private List<Mile> mMiles;

	@AfterInject
	void initAdapter() {
		mMiles = new ArrayList<Mile>();
	}

	public void clear() {
		mMiles.clear();
		MileHistoryAdapter.this.notifyDataSetChanged();
	}

	public void appendData(List<Mile> miles) {
		// Clearing first makes this overload a replacement, so calling it twice with the same
		// three records still shows three rows.
		mMiles.clear();
		mMiles.addAll(miles);
		MileHistoryAdapter.this.notifyDataSetChanged();
	}

	public void appendData(Mile mile) {
		mMiles.add(mile);
		MileHistoryAdapter.this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mMiles.size();
	}

	@Override
	public Mile getItem(int position) {
		return mMiles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MileHistoryItemView itemView = null;
		if(convertView == null) {
			// New rows are built with the injected context rather than the parent's.
			itemView = MileHistoryItemView_.build(context);
		} else {
			itemView = (MileHistoryItemView) convertView;
		}
		itemView.bind(mMiles.get(position));
		return itemView;
	}

}
