/*
 * Shows a list of shops as CheckinStoreView rows, each marked by whether its shop id appears in a
 * list of checked-in ids. refreshList replaces both lists and redraws. setCheckInMark adds one id
 * and redraws, so a row flips to checked without the shops being reloaded. initAdapter must run
 * first to create both empty lists.
 */
package hk.com.galdelin.android.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import hk.com.galdelin.android.app.model.api.Shop;
import hk.com.galdelin.android.app.view.CheckinStoreView;
import hk.com.galdelin.android.app.view.CheckinStoreView_;

import java.util.ArrayList;
import java.util.List;

public class CheckingShopAdapter
        extends BaseAdapter {

    Context mContext;

    List<Shop> mShops;
    /**
     * This is a plain list of shop ids, so each lookup scans it in full and adding an id twice
     * does no harm. After refreshList it is the caller's own list, and setCheckInMark then adds to
     * it.
     */
    List<String> mCheckedMark;

    void initAdapter() {
        mShops = new ArrayList<>();
        mCheckedMark = new ArrayList<>();
    }

    public void refreshList(List<String> checkedMark, List<Shop> shops) {
        mShops = shops;
        mCheckedMark = checkedMark;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckinStoreView itemView;
        if (convertView == null) {
            itemView = CheckinStoreView_.build(mContext);
        } else {
            itemView = (CheckinStoreView) convertView;
        }
        Shop shop = getItem(position);
        itemView.bind(shop, mCheckedMark.contains(shop.getShopId()));
        return itemView;
    }

    @Override
    public int getCount() {
        return mShops.size();
    }

    @Override
    public Shop getItem(int position) {
        return mShops.get(position);
    }

    public boolean getCheckInMark(String shopId) {
        return mCheckedMark.contains(shopId);
    }

    public void setCheckInMark(String shopid) {
        this.mCheckedMark.add(shopid);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
