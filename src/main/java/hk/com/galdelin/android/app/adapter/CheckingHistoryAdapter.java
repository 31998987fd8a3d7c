/*
 * Feeds a list of check-in records to an Android list widget, turning each record into a
 * CheckingHistoryView row and reusing a recycled row when the list supplies one. initAdapter must
 * run once before any other call, because it creates the backing list. refreshList swaps in a new
 * list and setEmpty clears it, and both tell observers so the widget redraws.
 */
package hk.com.galdelin.android.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import hk.com.galdelin.android.app.model.api.CheckIn;
import hk.com.galdelin.android.app.view.CheckingHistoryView;
import hk.com.galdelin.android.app.view.CheckingHistoryView_;

import java.util.ArrayList;
import java.util.List;

public class CheckingHistoryAdapter extends BaseAdapter {

    Context mContext;

    /**
     * After refreshList this is the caller's own list, not a copy, so setEmpty clears the caller's
     * list too.
     */
    private List<CheckIn> mCheckingList;

    void initAdapter() {
        mCheckingList = new ArrayList<>();
    }

    public void refreshList(List<CheckIn> list) {
        mCheckingList = list;
        notifyDataSetChanged();
    }

    public void setEmpty(){
        this.mCheckingList.clear();
        notifyDataSetChanged();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckingHistoryView itemView = (CheckingHistoryView_) convertView;
        if (itemView == null) {
            itemView = CheckingHistoryView_.build(mContext);
        }
        itemView.bind(getItem(position));
        return itemView;
    }

    @Override
    public int getCount() {
        return mCheckingList.size();
    }

    @Override
    public CheckIn getItem(int position) {
        return mCheckingList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
