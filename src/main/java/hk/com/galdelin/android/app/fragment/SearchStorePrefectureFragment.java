/*
 * Lists the areas from Area.getAll() and opens a prefecture search result for the area that is
 * tapped. afterViews sets the adapter and the title, then loads the data. listItemClic builds a
 * SearchStoreResultFragment carrying the area, currentItem and from, and picks the scene
 * transition according to from.
 */
package hk.com.galdelin.android.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.ListFragment;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.adapter.StorePrefectureAdapter;
import hk.com.galdelin.android.app.helper.MujiApiHelper;
import hk.com.galdelin.android.app.manager.ProgressManager;
import hk.com.galdelin.android.app.manager.SceneManager_;
import hk.com.galdelin.android.app.model.api.Area;
import hk.com.galdelin.android.app.model.api.JanItem;
import hk.com.galdelin.android.app.observer.ActionBarRequest;
import hk.com.galdelin.android.app.ui.AlertDialogFragment;
import hk.com.galdelin.android.app.util.SiteCatalystUtil;

import java.util.List;

public class SearchStorePrefectureFragment extends ListFragment implements
		AlertDialogFragment.OnAlertDialogClickListener {

	StorePrefectureAdapter mStorePrefectureAdapter;
	MujiApiHelper mApiHelper;
	int from;
	JanItem currentItem;
	private ActionBarRequest mActionBarRequest;


	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// This cast throws if the host does not implement ActionBarRequest; the title update
		// relies on it.
		mActionBarRequest = (ActionBarRequest) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return null;
	}

	void afterViews() {
		SiteCatalystUtil.trackStateNormal(getActivity(), "検索:店舗:都道府県");
		setListAdapter(mStorePrefectureAdapter);
		setActionBarTitle();
		resultApi();
	}

	private void setActionBarTitle() {
		mActionBarRequest.setActionBarTitle(getResources().getString(
				R.string.search_store_prefecture));
	}

	void listItemClic(Area area) {
		SearchStoreResultFragment fragment = SearchStoreResultFragment_
				.builder().searchType(SearchStoreResultFragment.SEARCH_PREFECTURE).area1(area)
				.currentItem(currentItem).from(from).build();
		// A from of -1 uses the plain transaction; any other value is passed on so the transition
		// follows that origin.
		if (-1 == from)
			SceneManager_.getInstance_(getActivity()).sceneTransaction(
					getActivity(), fragment);
		else
			SceneManager_.getInstance_(getActivity())
					.sceneTransactionAccordanceFrom(getActivity(), fragment,
							from);
	}

	@Override
	public void onDialogClick(int which, String tag) {

	}

	void resultApi() {
		// Without a view there is no list to fill yet, so the load is skipped.
		if (getView() == null) {
			return;
		}
		List<Area> AreaList = Area.getAll();
		// A null result keeps the adapter's existing data; notifyDataSetChanged redraws the list
		// after setData.
		if (AreaList != null) {
			mStorePrefectureAdapter.setData(AreaList);
			mStorePrefectureAdapter.notifyDataSetChanged();
		}
	}

	void progress(boolean show) {
		if (getView() == null) {
			return;
		}
		if (show) {
			ProgressManager.show(getActivity());
		} else {
			ProgressManager.dismiss();
		}
	}
}
