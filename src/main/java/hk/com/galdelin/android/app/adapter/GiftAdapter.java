/*
 * Lists gifts as GiftProductView rows whose images load through the loader taken from
 * mVolleyAspect. initAdapter requires mVolleyAspect to be set already, and it creates the empty
 * list. setData appends gifts and setEmpty clears them. Neither calls notifyDataSetChanged, so
 * redrawing is left to the caller.
 */
package hk.com.galdelin.android.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.toolbox.ImageLoader;

import hk.com.galdelin.android.app.model.api.Gift;
import hk.com.galdelin.android.app.ui.aspect.VolleyAspect;
import hk.com.galdelin.android.app.view.GiftProductView;
import hk.com.galdelin.android.app.view.GiftProductView_;

import java.util.ArrayList;
import java.util.List;

public class GiftAdapter extends BaseAdapter {

    Context mContext;
    VolleyAspect mVolleyAspect;
    private ImageLoader mImageLoader;
    List<Gift> mProductList;

    /**
     * Order matters here: reading the loader throws a NullPointerException if mVolleyAspect is
     * still null.
     */
    void initAdapter() {
        mProductList = new ArrayList<>();
        mImageLoader = mVolleyAspect.getImageLoader();
    }

    /**
     * This appends rather than replaces. With 4 gifts held, setData with 2 more gives getCount 6.
     */
    public void setData(List<Gift> list) {
        mProductList.addAll(list);

    }

    public void setEmpty(){
        mProductList.clear();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftProductView itemView;
        if (convertView == null) {
            itemView = GiftProductView_.build(mContext);
        } else {
            itemView = (GiftProductView) convertView;
        }
        itemView.bind(getItem(position),mImageLoader);
        return itemView;
    }

    @Override
    public int getCount() {
        return mProductList.size();
    }

    @Override
    public Gift getItem(int position) {
        return mProductList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
