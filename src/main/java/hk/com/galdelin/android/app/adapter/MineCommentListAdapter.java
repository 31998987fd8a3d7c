/*
 * Lists the user's own comments for one product, handing each row both its comment and product
 * details shared by all rows. appendData records the product fields from the call and the link and
 * name from the response, then adds the response's comments. clear removes only the comments and
 * keeps the product fields for the next load.
 */
package hk.com.galdelin.android.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import hk.com.galdelin.android.app.model.api.BaseComment;
import hk.com.galdelin.android.app.model.api.GetCommentListResponse;
import hk.com.galdelin.android.app.view.MineCommentListItemView;
import hk.com.galdelin.android.app.view.MineCommentListItemView_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class MineCommentListAdapter extends BaseAdapter {

	@RootContext
	Context mContext;

	private List<BaseComment> mBaseComments;

	private String mJan;
	private String mProductImgUrl;
	private String mProductText;

	/**
	 * Set only from a non-null response and kept across calls, so a later null response leaves the
	 * previous values in place.
	 */
	String netstoreLink;
	String standardName;

	@AfterInject
	void initAdapter() {
		mBaseComments = new ArrayList<BaseComment>();
	}

	public void appendData(GetCommentListResponse response, String jan,
			String productImgUrl, String productText) {

		// These are overwritten on every call, even when the response is null and no comments are
		// added.
		mJan = jan;
		mProductImgUrl = productImgUrl;
		mProductText = productText;

		if (response != null) {
			netstoreLink = response.getNetstoreLink();
			standardName = response.getStandardName();
		}

		if (response != null && response.getMineCommentList().size() > 0) {
			// Comments are appended, so two pages of five give ten rows; call clear before
			// reloading the first page.
			mBaseComments.addAll(response.getMineCommentList());
			MineCommentListAdapter.this.notifyDataSetChanged();
		}

	}

	public void clear() {
		mBaseComments.clear();
		MineCommentListAdapter.this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MineCommentListItemView itemView = null;
		if(convertView == null) {
			itemView = MineCommentListItemView_.build(mContext);
		} else {
			itemView = (MineCommentListItemView) convertView;
		}
		itemView.bind(
				mBaseComments.get(position),
				mJan,
				mProductImgUrl,
				mProductText,
				netstoreLink,
				standardName);
		return itemView;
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

}
