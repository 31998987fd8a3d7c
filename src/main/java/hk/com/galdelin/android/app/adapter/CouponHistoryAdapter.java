/*
 * Lists coupon redemption history entries as CouponHistoryProductView rows, reusing a recycled row
 * when the list supplies one. initAdapter must run first to create the backing list. setData
 * appends entries and setEmpty clears them. Neither notifies observers, so the caller decides when
 * the list redraws.
 */
package hk.com.galdelin.android.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import hk.com.galdelin.android.app.model.api.CouponRedeemHistory;
import hk.com.galdelin.android.app.view.CouponHistoryProductView;
import hk.com.galdelin.android.app.view.CouponHistoryProductView_;

import java.util.ArrayList;
import java.util.List;

public class CouponHistoryAdapter extends BaseAdapter {

    Context mContext;
    List<CouponRedeemHistory> couponList;

    void initAdapter() {
        couponList = new ArrayList<>();
    }

    public void setEmpty() {
        couponList.clear();
    }

    /**
     * For example, setData with 3 entries while 2 are already held makes getCount return 5. Call
     * setEmpty first to replace the entries rather than add to them.
     */
    public void setData(List<CouponRedeemHistory> histories) {
        couponList.addAll(histories);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponHistoryProductView itemView;
        if (convertView == null) {
            itemView = CouponHistoryProductView_.build(mContext);
        } else {
            itemView = (CouponHistoryProductView) convertView;
        }
        itemView.bind(getItem(position));
        return itemView;
    }

    @Override
    public int getCount() {
        return couponList.size();
    }

    @Override
    public CouponRedeemHistory getItem(int position) {

        return couponList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
