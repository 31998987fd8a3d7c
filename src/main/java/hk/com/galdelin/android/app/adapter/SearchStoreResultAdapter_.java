/*
 * Wires the base adapter from a Context. Both factories store the context and run init_, which
 * sets the preference helper, mContext and an empty list. refreshList is overridden to post the
 * base update to the UI thread through UiThreadExecutor.
 */
package hk.com.galdelin.android.app.adapter;

import android.content.Context;

import hk.com.galdelin.android.app.model.api.Shop;
import hk.com.galdelin.android.app.util.MujiPreference_;

import java.util.List;

import org.androidannotations.api.UiThreadExecutor;

public final class SearchStoreResultAdapter_ extends SearchStoreResultAdapter {
	private Context context_;
	private Object rootFragment_;

	private SearchStoreResultAdapter_(Context context) {
		context_ = context;
		init_();
	}

	private SearchStoreResultAdapter_(Context context, Object rootFragment) {
		context_ = context;
		rootFragment_ = rootFragment;
		init_();
	}

	public static SearchStoreResultAdapter_ getInstance_(Context context) {
		return new SearchStoreResultAdapter_(context);
	}

	public static SearchStoreResultAdapter_ getInstance_(Context context,
			Object rootFragment) {
		return new SearchStoreResultAdapter_(context, rootFragment);
	}

	/**
	 * pref must be set before any refresh with sections, because the section builder reads
	 * prefecture names through it.
	 */
	private void init_() {
		pref = new MujiPreference_(context_);
		mContext = context_;
		initAdapter();
	}

	/**
	 * Because init_ runs initAdapter again, a rebind also drops the current list, and it does not
	 * notify the view.
	 */
	public void rebind(Context context) {
		context_ = context;
		init_();
	}

	@Override
	public void refreshList(final List<Shop> shopList, final boolean arrowSection) {
		// With a delay of 0 the base refreshList runs on the UI thread, which notifyDataSetChanged
		// needs.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				SearchStoreResultAdapter_.super.refreshList(shopList, arrowSection);
			}
		}, 0L);
	}
}
