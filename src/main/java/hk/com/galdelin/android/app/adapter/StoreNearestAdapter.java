/*
 * Shows nearby shops, one StoreNearestView per DisplayShop. The list can be swapped with setData
 * or refreshList, and emptied with setEmpty. Only refreshList tells the view to redraw.
 */
package hk.com.galdelin.android.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import hk.com.galdelin.android.app.model.DisplayShop;
import hk.com.galdelin.android.app.view.StoreNearestView;
import hk.com.galdelin.android.app.view.StoreNearestView_;

import java.util.ArrayList;
import java.util.List;

public class StoreNearestAdapter extends BaseAdapter {

    List<DisplayShop> mDisplayShopList;

    Context mContext;

    void initAdapter() {
        mDisplayShopList = new ArrayList<DisplayShop>();
    }

    /**
     * Keeps the caller's list by reference and does not notify, so the view catches up only on its
     * next notify or redraw.
     */
    public void setData(List<DisplayShop> list) {
        this.mDisplayShopList = list;
    }

    /**
     * Clears in place whatever list is held, which may be the caller's own list passed to setData
     * or refreshList.
     */
    public void setEmpty() {
        this.mDisplayShopList.clear();
    }

    public void refreshList(List<DisplayShop> list) {
        mDisplayShopList = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StoreNearestView itemView;
        if (convertView == null) {
            itemView = StoreNearestView_.build(mContext);
        } else {
            // The cast assumes every recycled row was built here as a StoreNearestView.
            itemView = (StoreNearestView) convertView;
        }
        itemView.bind(getItem(position));
        return itemView;
    }

    @Override
    public int getCount() {
        return mDisplayShopList.size();
    }

    @Override
    public DisplayShop getItem(int position) {
        return mDisplayShopList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
