/*
 * Backs a list view with gift history entries, each shown in a GiftHistoryProductView that is
 * built on first use and rebound when recycled. The list is created after injection, grown by
 * setData and emptied by setEmpty; positions double as item ids.
 */
package hk.com.galdelin.android.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import hk.com.galdelin.android.app.model.api.GiftHistory;
import hk.com.galdelin.android.app.view.GiftHistoryProductView;
import hk.com.galdelin.android.app.view.GiftHistoryProductView_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class GiftHistoryAdapter extends BaseAdapter {

	@RootContext
	Context mContext;

	List<GiftHistory> mProductList;

	@AfterInject
	void initAdapter() {
		mProductList = new ArrayList<GiftHistory>();
	}

	/**
	 * Appends rather than replaces, so calling this twice with the same page shows those entries
	 * twice; call setEmpty first for a fresh list.
	 */
	public void setData(List<GiftHistory> histories) {
		mProductList.addAll(histories);
	}

	public void setEmpty() {
		mProductList.clear();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GiftHistoryProductView v = null;
		if (convertView == null) {
			v = GiftHistoryProductView_.build(mContext);
		} else {
			// A recycled row can be cast to GiftHistoryProductView, since every row this adapter
			// returns is one.
			v = (GiftHistoryProductView) convertView;
		}
		v.bind(getItem(position));
		return v;
	}

	@Override
	public int getCount() {
		return mProductList.size();
	}

	@Override
	public GiftHistory getItem(int position) {
		return mProductList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
