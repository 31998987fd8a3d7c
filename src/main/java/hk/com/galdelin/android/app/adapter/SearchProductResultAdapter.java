/*
 * Holds Item search results shown as ProductResultView rows, reusing recycled views. initAdapter,
 * run by SearchProductResultAdapter_, creates the list first. setData appends and setEmpty clears,
 * and neither notifies observers, so callers must call notifyDataSetChanged after changing
 * results.
 */
package hk.com.galdelin.android.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import hk.com.galdelin.android.app.model.api.Item;
import hk.com.galdelin.android.app.view.ProductResultView;
import hk.com.galdelin.android.app.view.ProductResultView_;

import java.util.ArrayList;
import java.util.List;

public class SearchProductResultAdapter extends BaseAdapter {
	Context mContext;
	List<Item> mProductList;

	void initAdapter()
	{
		mProductList = new ArrayList<Item>();
	}


	public void setData(List<Item> productList)
	{
		// Appends, so pages of results add up: 15 items passed to an adapter holding 15 gives 30,
		// and a new search needs setEmpty first.
		mProductList.addAll(productList);
	}
	
	public void setEmpty()
	{
		mProductList.clear();
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ProductResultView itemView;
        if (convertView == null) {
        	itemView = ProductResultView_.build(mContext);
        }
        else {
        	itemView = (ProductResultView) convertView;
        }

        itemView.bind(getItem(position));

        return itemView;
    }

    @Override
    public int getCount() {
        return mProductList.size();
    }

    @Override
    public Item getItem(int index) {
        return mProductList.get(index);
    }

    @Override
    public long getItemId(int index) {
        // The index serves as the id.
        return index;
    }

}
