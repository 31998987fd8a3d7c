/*
 * Backs a list of Category rows drawn by ProductCategoryView, reusing recycled views. initAdapter,
 * run by ProductCategoryAdapter_, starts with an empty list; setData swaps in the caller's list by
 * reference, and setEmpty clears whatever list is held. Neither setter notifies observers, so
 * callers must call notifyDataSetChanged to redraw.
 */
package hk.com.galdelin.android.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import hk.com.galdelin.android.app.model.api.Category;
import hk.com.galdelin.android.app.view.ProductCategoryView;
import hk.com.galdelin.android.app.view.ProductCategoryView_;

import java.util.ArrayList;
import java.util.List;

public class ProductCategoryAdapter extends BaseAdapter {
	Context mContext;
	List<Category> mCategoryList;

	void initAdapter()
	{
		mCategoryList = new ArrayList<Category>();
	}


	public void setData(List<Category> categoryList)
	{
		// The caller's list itself is kept, so outside edits show up here and a later setEmpty
		// also empties the caller's list.
		mCategoryList = categoryList;
	}
	
	public void setEmpty()
	{
		mCategoryList.clear();
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ProductCategoryView itemView;
        if (convertView == null) {
        	itemView = ProductCategoryView_.build(mContext);
        }
        else {
        	itemView = (ProductCategoryView) convertView;
        }

        itemView.bind(getItem(position));

        return itemView;
    }

    @Override
    public int getCount() {
        return mCategoryList.size();
    }

    @Override
    public Category getItem(int index) {
        return mCategoryList.get(index);
    }

    @Override
    public long getItemId(int index) {
        // The index serves as the id.
        return index;
    }

}
