/*
 * Lists favorite items as FavoriteProductView rows. initAdapter creates the backing list. setData
 * appends to it and setEmpty clears it, and neither notifies observers. getjanCodeofItem reads one
 * field of the item at a position, using the same index as getItem.
 */
package hk.com.galdelin.android.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import hk.com.galdelin.android.app.model.api.FavoriteItem;
import hk.com.galdelin.android.app.view.FavoriteProductView;
import hk.com.galdelin.android.app.view.FavoriteProductView_;

import java.util.ArrayList;
import java.util.List;

public class FavoriteProductAdapter extends BaseAdapter{

    Context mContext;
    List<FavoriteItem> mProductList;

    void initAdapter(){
        mProductList = new ArrayList<>();
    }

    public void setData(List<FavoriteItem> items){
        mProductList.addAll(items);
    }

    public void setEmpty(){
        mProductList.clear();
    }

    public String getjanCodeofItem(int position) {
        return mProductList.get(position).getJan();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FavoriteProductView itemView;
        if (convertView == null) {
            itemView = FavoriteProductView_.build(mContext);
        } else {
            itemView = (FavoriteProductView) convertView;
        }
        itemView.bind(getItem(position));
        // Tags each row with its position as text, so row 3 gets "3". The tag is rewritten on
        // every bind, so a recycled view always carries its current position.
        itemView.setTag(String.valueOf(position));
        return itemView;
    }

    @Override
    public int getCount() {
        return mProductList.size();
    }

    @Override
    public FavoriteItem getItem(int position) {
        return mProductList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
