/*
 * Lists areas, one StorePrefectureView per Area. Each row is bound with the shared preference
 * helper. The data is set only through setData or setEmpty, and neither one notifies the view.
 */
package hk.com.galdelin.android.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import hk.com.galdelin.android.app.model.api.Area;
import hk.com.galdelin.android.app.util.MujiPreference_;
import hk.com.galdelin.android.app.view.StorePrefectureView;
import hk.com.galdelin.android.app.view.StorePrefectureView_;

import java.util.ArrayList;
import java.util.List;

public class StorePrefectureAdapter extends BaseAdapter {

	List<Area> mAreaList;

	Context mContext;

	MujiPreference_ pref;

	void initAdapter() {
		mAreaList = new ArrayList<Area>();
	}

	/**
	 * Keeps the caller's list by reference. The caller must notify the view for it to show the
	 * change.
	 */
	public void setData(List<Area> list) {
		this.mAreaList = list;
	}

	/**
	 * Clears in place, so a list handed to setData is emptied for its owner too.
	 */
	public void setEmpty() {
		this.mAreaList.clear();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StorePrefectureView itemView;
		if (convertView == null) {
			itemView = StorePrefectureView_.build(mContext);
		} else {
			itemView = (StorePrefectureView) convertView;
		}
		// The preference helper is passed to each row so that it can bind the area.
		itemView.bind(getItem(position), pref);
		return itemView;
	}

	@Override
	public int getCount() {
		return mAreaList.size();
	}

	@Override
	public Area getItem(int position) {
		return mAreaList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
