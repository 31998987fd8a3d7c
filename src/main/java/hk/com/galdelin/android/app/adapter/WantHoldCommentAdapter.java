/*
 * Shows comment items as display-only rows. Each row is a WantHoldCommentView. refreshList appends
 * to the list and clearList empties it, and both notify the view.
 */
package hk.com.galdelin.android.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import hk.com.galdelin.android.app.model.api.WantHoldCommentJanItem;
import hk.com.galdelin.android.app.view.WantHoldCommentView;
import hk.com.galdelin.android.app.view.WantHoldCommentView_;

import java.util.ArrayList;
import java.util.List;

public class WantHoldCommentAdapter extends BaseAdapter {

    void initAdapter() {
        mItems = new ArrayList<WantHoldCommentJanItem>();
    }

    Context mContext;

    List<WantHoldCommentJanItem> mItems;

    /**
     * Appends instead of replacing. For example, 10 items plus a list of 5 gives 15, so call
     * clearList first to replace the list.
     */
    public void refreshList(List<WantHoldCommentJanItem> list) {
        mItems.addAll(list);
        notifyDataSetChanged();
    }

    public void clearList() {
        mItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Together with isEnabled, this makes every row unselectable.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WantHoldCommentView itemView;
        if (convertView == null) {
            itemView = WantHoldCommentView_.build(mContext);
        } else {
            itemView = (WantHoldCommentView) convertView;
        }
        itemView.bind(getItem(position));
        return itemView;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public WantHoldCommentJanItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
