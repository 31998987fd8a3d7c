/*
 * Lists Point records, one per PointHistoryListItemView row, with rows piling up across
 * appendItems calls. init, run by PointHistoryExpiredAdapter_, must create the list before
 * getCount or appendItems is called. Each row shows the point's expiry date as stored, its name
 * and its point amount.
 */
package hk.com.galdelin.android.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import hk.com.galdelin.android.app.model.api.Point;
import hk.com.galdelin.android.app.view.PointHistoryListItemView;
import hk.com.galdelin.android.app.view.PointHistoryListItemView_;

import java.util.ArrayList;
import java.util.List;

public class PointHistoryExpiredAdapter extends BaseAdapter {
	
	private List<Point> items;

    Context mContext;

    @Override
    public int getCount() {
        return items.size();
    }

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    protected void init() {
    	items = new ArrayList<Point>();
    }

    public void appendItems(List<Point> pts) {
    	// Adds to the end rather than replacing, so passing the same page twice shows its points
    	// twice; a null argument makes addAll throw.
    	items.addAll(pts);
    	notifyDataSetChanged();
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
    	PointHistoryListItemView itemView;
    	if(convertView!=null)
    	{
    		itemView = (PointHistoryListItemView)convertView;
    	}
    	else
    	{
        	itemView = PointHistoryListItemView_.build(mContext);
		}
    	
    	Point point = items.get(position);
    	// The expiry date is passed unchanged, with no yyyyMMdd to yyyy/MM/dd conversion.
    	itemView.bindData(point.getExpireDate(), point.getName(), point.getPoint());
		return itemView;
	}
}
