/*
 * Lists BaseComment entries in ItemDetailReviewListView rows and grows by appending pages of
 * comments. initAdapter, run by OtherCommentListAdapter_, creates the backing list and must
 * precede any call. appendData adds to the end and clear empties the list; both notify observers
 * so the attached list redraws.
 */
package hk.com.galdelin.android.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import hk.com.galdelin.android.app.model.api.BaseComment;
import hk.com.galdelin.android.app.view.ItemDetailReviewListView;
import hk.com.galdelin.android.app.view.ItemDetailReviewListView_;

import java.util.ArrayList;
import java.util.List;

public class OtherCommentListAdapter extends BaseAdapter {
	Context mContext;

	private List<BaseComment> mBaseComments;

	void initAdapter()
	{
		mBaseComments = new ArrayList<BaseComment>();
	}

	public void appendData(List<BaseComment> comments) {
		// Null or empty input is ignored and sends no notification; a page of 10 after 20 comments
		// gives 30 rows.
		if (comments != null && comments.size() > 0){
			mBaseComments.addAll(comments);
			notifyDataSetChanged();
		}
	}

	public void clear() {
		mBaseComments.clear();
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemDetailReviewListView itemView;
		if (convertView == null) {
			itemView = ItemDetailReviewListView_.build(mContext);
		} else {
			itemView = (ItemDetailReviewListView)convertView;
		}
		// Rows are bound straight from the backing list by position, so the position must be below
		// getCount.
		itemView.bind(mBaseComments.get(position));
		return itemView;
	}

	@Override
	public int getCount()
	{
		return mBaseComments.size();
	}

	@Override
	public BaseComment getItem(int index)
	{
		return mBaseComments.get(index);
	}

	@Override
	public long getItemId(int index)
	{
		return index;
	}


}
