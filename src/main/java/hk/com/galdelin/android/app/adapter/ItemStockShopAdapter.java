/*
 * Lists shop stock entries, each shown in an ItemStockShopView that is built on first use and
 * rebound when its row is recycled. setData and refreshList both adopt the caller's list as the
 * backing list. Only refreshList notifies the view, and it is marked to run on the UI thread.
 */
package hk.com.galdelin.android.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import hk.com.galdelin.android.app.model.api.ShopStock;
import hk.com.galdelin.android.app.view.ItemStockShopView;
import hk.com.galdelin.android.app.view.ItemStockShopView_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;

@EBean
public class ItemStockShopAdapter extends BaseAdapter {

	@RootContext
	Context mContext;

	List<ShopStock> mDisplayShopList;

	@AfterInject
	void initAdapter() {
		mDisplayShopList = new ArrayList<ShopStock>();
	}

	public void setData(List<ShopStock> displayShopList) {
		mDisplayShopList = displayShopList;
	}

	/**
	 * Clears the list currently held, which after setData or refreshList is the caller's own list,
	 * so that list is emptied too.
	 */
	public void setEmpty() {
		mDisplayShopList.clear();
	}

	@UiThread
	public void refreshList(List<ShopStock> displayShopList) {
		mDisplayShopList = displayShopList;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemStockShopView v = null;
		if(convertView == null) {
			v = ItemStockShopView_.build(mContext);
		} else {
			// The cast is to the ItemStockShopView_ subclass, which holds because every row comes
			// from ItemStockShopView_.build.
			v = (ItemStockShopView_) convertView;
		}
		v.bind(getItem(position));
		return v;
	}

	@Override
	public int getCount() {
		return mDisplayShopList.size();
	}

	@Override
	public ShopStock getItem(int position) {
		return mDisplayShopList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
