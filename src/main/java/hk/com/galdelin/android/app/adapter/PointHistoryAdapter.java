/*
 * Shows two sections of Point records in one list, usable points and history, each preceded by a
 * header row for which getItem returns null. getCount, getItem and getView share the same position
 * arithmetic, so a change to one needs matching changes in the others. appendItems replaces both
 * lists by reference, and init, run by PointHistoryAdapter_, creates them first; neither may be
 * null when the list asks for rows.
 */
package hk.com.galdelin.android.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.model.api.Point;
import hk.com.galdelin.android.app.util.CommonUtil;
import hk.com.galdelin.android.app.view.PointHistoryListHeaderView;
import hk.com.galdelin.android.app.view.PointHistoryListHeaderView_;
import hk.com.galdelin.android.app.view.PointHistoryListItemView;
import hk.com.galdelin.android.app.view.PointHistoryListItemView_;

import java.util.ArrayList;
import java.util.List;

public class PointHistoryAdapter extends BaseAdapter {

    private List<Point> mUsefulPoint;
    private List<Point> mHistoryPoint;

    Context mContext;

    protected void init() {
        mUsefulPoint = new ArrayList<Point>();
        mHistoryPoint = new ArrayList<Point>();
    }

    @Override
    public int getItemViewType(int position) {
        // Header positions are the null ones, so type 0 is a header and 1 is a point row;
        // recycling then hands each type only its own views, which the casts in getView rely on.
        return getItem(position) == null ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public void appendItems(List<Point> points, List<Point> historyPoints) {
        this.mUsefulPoint = points;
        this.mHistoryPoint = historyPoints;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        // Each non-empty section adds its size plus one header, and an empty section adds nothing:
        // 2 usable and 3 history points give 3 + 4 = 7 rows.
        if (mUsefulPoint.size() > 0) {
            count = count + mUsefulPoint.size()+1;
        }
        if (mHistoryPoint.size() > 0) {
            count = count + mHistoryPoint.size()+1;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Position 0 is a header whichever section comes first.
        if(position == 0) return null;
        if(mUsefulPoint.size()>0) {
            
        	// With 2 usable points, positions 1 and 2 are usable, 3 is the history header, and 4
        	// maps to history index 4 - 2 - 2 = 0.
        	if (position < mUsefulPoint.size()+1)
                return mUsefulPoint.get(position-1);
            else if (position == mUsefulPoint.size() + 1) {
                return null;
            } else {
                return mHistoryPoint.get(position - 2 - mUsefulPoint.size());
            }
        } else {
            // With no usable section, history starts right after the single header, so position 1
            // is history index 0.
            return mHistoryPoint.get(position - 1);
        }
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
        	
        	PointHistoryListHeaderView itemView = (PointHistoryListHeaderView)convertView;
        	if(itemView==null)
        		itemView = PointHistoryListHeaderView_.build(mContext);
        	
            // The header at 0 when usable points exist gets the point_history_expired_list_title
            // string; every other header, including position 0 when there are no usable points,
            // gets the use title.
            if (mUsefulPoint.size() > 0 && position == 0) {
            	itemView.bindData(mContext.getString(R.string.point_history_expired_list_title));
            } else {
            	itemView.bindData(mContext.getString(R.string.point_history_list_use_title));
            }
            return itemView;
        } else {
        	PointHistoryListItemView itemView = (PointHistoryListItemView)convertView;
        	if(itemView==null)
        		itemView = PointHistoryListItemView_.build(mContext);
        	
            Point point = (Point) getItem(position);
            // Only a row in the usable section whose point has a positive balance and usable flag
            // 1 shows the expiry date and balance; every other row shows the transaction date and
            // point amount. Dates go from yyyyMMdd to yyyy/MM/dd.
            if(point.getBalance().intValue()>0 && point.getUsableFlag().intValue()==1)
                if (mUsefulPoint.size() > 0 && position < mUsefulPoint.size()+1) {
                    itemView.bindData(CommonUtil.convertDateFormat(point.getExpireDate(), "yyyyMMdd","yyyy/MM/dd"), point.getName(), point.getBalance());
                } else {
                	itemView.bindData(CommonUtil.convertDateFormat(point.getDateTime(), "yyyyMMdd","yyyy/MM/dd"), point.getName(), point.getPoint());
                }
            else
                itemView.bindData(CommonUtil.convertDateFormat(point.getDateTime(), "yyyyMMdd","yyyy/MM/dd"), point.getName(), point.getPoint());
            return itemView;
        }
    }
}
