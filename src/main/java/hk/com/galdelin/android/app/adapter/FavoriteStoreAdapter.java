/*
 * Lists favorite stores as FavoriteStoreView rows, each paired with its distance from a reference
 * location. setData resolves each favorite to a Shop and appends a DisplayShop that holds the
 * current distance. setLocation replaces the reference point, and updateData recomputes every
 * stored distance and redraws. initAdapter needs mContext set first, since it asks MapUtil for a
 * starting location.
 */
package hk.com.galdelin.android.app.adapter;

import android.content.Context;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import hk.com.galdelin.android.app.helper.map.MapUtil;
import hk.com.galdelin.android.app.helper.map.MyLocation;
import hk.com.galdelin.android.app.model.DisplayShop;
import hk.com.galdelin.android.app.model.api.FavoriteStore;
import hk.com.galdelin.android.app.model.api.Shop;
import hk.com.galdelin.android.app.view.FavoriteStoreView;
import hk.com.galdelin.android.app.view.FavoriteStoreView_;

import java.util.ArrayList;
import java.util.List;

public class FavoriteStoreAdapter extends BaseAdapter {

    Context mContext;

    private List<DisplayShop> mStoreList;
    /**
     * This is the reference point for every distance. getDistance reads it, so it must be non-null
     * before setData or updateData run.
     */
    private MyLocation mLocation;

    public void setLocation(MyLocation location) {
        this.mLocation = location;
        updateData();
    }

    void initAdapter() {
        mStoreList = new ArrayList<>();
        mLocation = MapUtil.getLocationByRule(mContext, null);
    }

    public void setData(List<FavoriteStore> favs) {
        for (FavoriteStore store : favs) {
            Shop shop = Shop.getShop(store.getCountryId(), store.getShopCd());
            // A favorite for which Shop.getShop gives null is skipped, so the row count can end up
            // lower than favs.size().
            if (shop != null)
                mStoreList.add(new DisplayShop(getDistance(shop), shop));
        }
    }


    public void updateData() {
        for (DisplayShop ds : mStoreList) {
            ds.setDistance(getDistance(ds.shop));
        }
        notifyDataSetChanged();
    }

    public void setEmpty() {
        mStoreList.clear();
    }

    protected float getDistance(Shop shop) {
        // distanceBetween writes the distance in meters to result[0] and bearings to the other
        // slots. Only the distance is returned.
        float[] result = new float[3];
        Location.distanceBetween(mLocation.getLatitude(),
                mLocation.getLongitude(),
                shop.getLatitude(),
                shop.getLongitude(), result);
        return result[0];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FavoriteStoreView itemView;
        if (convertView == null) {
            itemView = FavoriteStoreView_.build(mContext);
        } else {
            itemView = (FavoriteStoreView) convertView;
        }
        itemView.bind(getItem(position));
        return itemView;
    }

    @Override
    public int getCount() {
        return mStoreList.size();
    }

    @Override
    public DisplayShop getItem(int position) {
        return mStoreList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


}
