/*
 * Lists coupon redemption items as CouponView rows whose images load through the image loader
 * taken from mVolleyAspect. initAdapter needs mVolleyAspect set beforehand, and it creates the
 * empty backing list. setData appends to that list and setEmpty clears it. Neither calls
 * notifyDataSetChanged, so a list on screen picks up the change only once it is notified
 * elsewhere.
 */
package hk.com.galdelin.android.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.toolbox.ImageLoader;

import hk.com.galdelin.android.app.model.api.CouponRedeem;
import hk.com.galdelin.android.app.ui.aspect.VolleyAspect;
import hk.com.galdelin.android.app.view.CouponView;
import hk.com.galdelin.android.app.view.CouponView_;

import java.util.ArrayList;
import java.util.List;

public class CouponExAdapter extends BaseAdapter{

    Context mContext;

    VolleyAspect mVolleyAspect;
    private ImageLoader mImageLoader;
    List<CouponRedeem> mProductList;

    void initAdapter() {
        mProductList = new ArrayList<>();
        mImageLoader = mVolleyAspect.getImageLoader();
    }

    /**
     * This appends, so calling it twice with the same list shows each item twice unless setEmpty
     * runs in between.
     */
    public void setData(List<CouponRedeem> list) {
        mProductList.addAll(list);

    }

    public void setEmpty(){
        mProductList.clear();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponView itemView;
        if (convertView == null) {
            itemView = CouponView_.build(mContext);
        } else {
            itemView = (CouponView) convertView;
        }
        itemView.bind(getItem(position),mImageLoader);
        return itemView;
    }

    @Override
    public int getCount() {
        return mProductList.size();
    }

    @Override
    public CouponRedeem getItem(int position) {
        return mProductList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
