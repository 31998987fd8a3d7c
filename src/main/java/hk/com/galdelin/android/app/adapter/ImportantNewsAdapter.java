/*
 * Shows a list of news items, each bound into an ImportantNewsView that is built once and reused
 * when the list recycles a row. refreshList is the only way data enters: it replaces the whole
 * list and notifies the view.
 */
package hk.com.galdelin.android.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import hk.com.galdelin.android.app.model.api.News;
import hk.com.galdelin.android.app.view.ImportantNewsView;
import hk.com.galdelin.android.app.view.ImportantNewsView_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class ImportantNewsAdapter extends BaseAdapter {

	@RootContext
	Context mContext;

	List<News> mNewsList;

	@AfterInject
	void initAdapter() {
		mNewsList = new ArrayList<News>();
	}

	public void refreshList(List<News> newsList) {
		// A null argument leaves the current items and the view untouched rather than clearing
		// them.
		if(mNewsList != null && newsList != null) {
			mNewsList.clear();
			mNewsList.addAll(newsList);
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImportantNewsView v = null;
		if(convertView == null) {
			v = ImportantNewsView_.build(mContext);
		} else {
			v = (ImportantNewsView) convertView;
		}
		News news = getItem(position);
		v.bind(news);

		return v;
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
		// Ids are the positions, so an id names a slot, not a particular news item, and it shifts
		// when the list is refreshed.
		return position;
	}

}
