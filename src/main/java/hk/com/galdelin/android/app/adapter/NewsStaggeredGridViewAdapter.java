/*
 * Feeds a grid of news items whose row layout depends on the list mode held statically in
 * MainActivity. SINGLE mode uses NormalSingleNewsView_, any other mode uses NormalNewsView_, and
 * both are bound through TabNewsItemBaseView. refreshList appends a page of items and clearList
 * empties them, each notifying the grid.
 */
package hk.com.galdelin.android.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import hk.com.galdelin.android.app.MainActivity;
import hk.com.galdelin.android.app.model.api.News;
import hk.com.galdelin.android.app.view.NormalNewsView_;
import hk.com.galdelin.android.app.view.NormalSingleNewsView_;
import hk.com.galdelin.android.app.view.TabNewsItemBaseView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class NewsStaggeredGridViewAdapter extends BaseAdapter {

	@RootContext
	Context mContext;

	List<News> mNewsList;
	/**
	 * Copied from MainActivity once at setup. getView reads the static mode directly, so rows
	 * follow the current mode, not this copy.
	 */
	MainActivity.NEWS_LIST_MODE listMode;

	@AfterInject
	void initAdapter() {
		mNewsList = new ArrayList<News>();
		listMode = MainActivity.newsListMode;
	}

	public void clearList() {
		if (mNewsList != null) {
			mNewsList.clear();
		}
		// The grid is notified whether or not a list existed to clear.
		notifyDataSetChanged();
	}

	public void refreshList(List<News> newsList) {
		if (mNewsList != null && newsList != null) {
			// Appends, so loading pages of 20 gives 20, 40, then 60 rows; a null page adds nothing
			// but still redraws.
			mNewsList.addAll(newsList);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mNewsList.size();
	}

	@Override
	public News getItem(int position) {
		return mNewsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only if it matches the current list mode
		if (MainActivity.newsListMode.equals(MainActivity.NEWS_LIST_MODE.SINGLE)) {
			if (convertView == null || !(convertView instanceof NormalSingleNewsView_)) {
				// New rows take the parent's context rather than mContext.
				convertView = NormalSingleNewsView_.build(parent.getContext());
			}
		} else {
			if (convertView == null || !(convertView instanceof NormalNewsView_)) {
				convertView = NormalNewsView_.build(parent.getContext());
			}
		}

		News news = getItem(position);
		TabNewsItemBaseView view = (TabNewsItemBaseView) convertView;
		view.bind(news);

		return convertView;
	}

}
