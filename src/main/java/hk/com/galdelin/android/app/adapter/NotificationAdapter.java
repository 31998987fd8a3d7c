/*
 * Supplies a list view with NotificationNews rows, each drawn by a NotificationView that is either
 * recycled or newly built. initAdapter must create the backing list and mContext must be set
 * before refreshList or any view request; NotificationAdapter_ does both when it is constructed.
 * refreshList swaps in new contents and notifies observers so attached lists redraw.
 */
package hk.com.galdelin.android.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import hk.com.galdelin.android.app.model.api.NotificationNews;
import hk.com.galdelin.android.app.view.NotificationView;
import hk.com.galdelin.android.app.view.NotificationView_;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends BaseAdapter {
	Context mContext;
	List<NotificationNews> newsList;

	void initAdapter()
	{
		newsList = new ArrayList<NotificationNews>();
	}

    public void refreshList(List<NotificationNews> newsList) {
        // Copies the caller's elements into the adapter's own list rather than keeping the
        // caller's reference, so later edits to the argument don't reach the adapter.
        this.newsList.clear();
        this.newsList.addAll(newsList);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NotificationView itemView;
        // A non-null convertView is reused, and the cast assumes every row this adapter hands out
        // is a NotificationView.
        if (convertView == null) {
        	itemView = NotificationView_.build(mContext);
        }
        else {
        	itemView = (NotificationView) convertView;
        }

        itemView.bind(getItem(position));

        return itemView;
    }

    @Override
    public int getCount() {
        return newsList.size();
    }

    @Override
    public NotificationNews getItem(int position) {
        return newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow row order rather than the news item.
        return position;
    }

}
