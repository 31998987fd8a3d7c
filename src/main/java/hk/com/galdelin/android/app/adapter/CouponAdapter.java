/*
 * Adapts a list of coupons for an Android list, rendering each one as a CouponImageItemView that
 * loads its images through a shared Volley ImageLoader. initAdapter needs mVolleyAspect already
 * set, since it fetches the loader from it. refreshList copies the given coupons into the
 * adapter's own list and redraws. Rows are split into two view types by whether the coupon has an
 * image URL, so the list hands back a recycled view only for a row of the same type.
 */
package hk.com.galdelin.android.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.toolbox.ImageLoader;

import hk.com.galdelin.android.app.model.api.Coupon;
import hk.com.galdelin.android.app.ui.aspect.VolleyAspect;
import hk.com.galdelin.android.app.view.CouponImageItemView;
import hk.com.galdelin.android.app.view.CouponImageItemView_;

import java.util.ArrayList;
import java.util.List;

public class CouponAdapter extends BaseAdapter {
    static final int ITEM_TYPE_IMG = 0;
    static final int ITEM_TYPE_MSG = 1;

    static final int ITEM_TYPE_COUNT = 2;

    Context mContext;
    VolleyAspect mVolleyAspect;
    private ImageLoader mImageLoader;


    List<Coupon> couponList;

    void initAdapter() {
        couponList = new ArrayList<>();
        mImageLoader = mVolleyAspect.getImageLoader();
    }

    /**
     * products must not be null, because the old items are cleared before addAll runs.
     */
    public void refreshList(List<Coupon> products) {
        this.couponList.clear();
        couponList.addAll(products);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponImageItemView itemView = (CouponImageItemView) convertView;
        if (itemView == null) {
            itemView = CouponImageItemView_.build(mContext);
        }
        itemView.bind(couponList.get(position), mImageLoader);
        return itemView;
    }

    @Override
    public int getCount() {
        return couponList.size();
    }

    @Override
    public Coupon getItem(int position) {
        return couponList.get(position);
    }

    /**
     * A coupon whose URL is null or empty gives ITEM_TYPE_MSG (1), and any non-empty URL gives
     * ITEM_TYPE_IMG (0). getView still builds the same view class for both types.
     */
    @Override
    public int getItemViewType(int position) {
        Coupon coupon = getItem(position);
        if (coupon.getImageUrl() != null && coupon.getImageUrl().length() > 0) {
            return ITEM_TYPE_IMG;
        } else {
            return ITEM_TYPE_MSG;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return ITEM_TYPE_COUNT;
    }
}
