/*
 * Lists review comments, each drawn by an ItemDetailReviewListView that is built for a new row and
 * rebound for a recycled one. The list-taking appendData replaces everything, while the
 * single-comment form adds one to the end; both notify the view at once so it redraws.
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

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class ItemDetailReviewAdapter extends BaseAdapter {

	@RootContext
	Context mContext;

	private List<BaseComment> mBaseComments;

	@AfterInject
	void initAdapter() {
		mBaseComments = new ArrayList<BaseComment>();
	}

	public void appendData(List<BaseComment> baseComments) {
		// This overload replaces rather than adds: the list is cleared first, so a null argument
		// leaves the view showing no reviews.
		mBaseComments.clear();
		if(baseComments != null) {
			mBaseComments.addAll(baseComments);
		}
		ItemDetailReviewAdapter.this.notifyDataSetChanged();
	}

	public void appendData(BaseComment baseComment) {
		// Adds after the last row; with two comments already present, the new one takes position
		// 2.
		mBaseComments.add(baseComment);
		ItemDetailReviewAdapter.this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mBaseComments.size();
	}

	@Override
	public BaseComment getItem(int position) {
		return mBaseComments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemDetailReviewListView itemView = null;
		if(convertView == null) {
			itemView = ItemDetailReviewListView_.build(mContext);
		} else {
			itemView = (ItemDetailReviewListView) convertView;
		}
		itemView.bind(mBaseComments.get(position));
		return itemView;
	}

}
