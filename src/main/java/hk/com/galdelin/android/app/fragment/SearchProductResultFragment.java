/*
 * Shows a paged list of product search results, filtered by keyword or category, and loads the
 * next page when the user scrolls to the end. afterViews installs the scroll listener and adapter,
 * sets the action-bar title and requests the first page. runApi asks the API helper for
 * ITEM_COUNT_PER_PAGE items starting at currentItemPosition, then passes the body to resultApi or
 * shows a retry dialog. The isLoading and isEnd flags are shared by the scroll listener, resultApi
 * and onDialogClick, so a scroll asks for a page only when none is pending and stops after a short
 * page. A location-services client is created in onResume, connected in onStart and disconnected
 * in onStop; the first onStart runs before onResume, so the first connect happens on a later
 * start.
 */
package hk.com.galdelin.android.app.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.adapter.SearchProductResultAdapter;
import hk.com.galdelin.android.app.helper.MujiApiHelper;
import hk.com.galdelin.android.app.helper.map.MapUtil;
import hk.com.galdelin.android.app.manager.ProgressManager;
import hk.com.galdelin.android.app.manager.SceneManager_;
import hk.com.galdelin.android.app.model.api.Category;
import hk.com.galdelin.android.app.model.api.Item;
import hk.com.galdelin.android.app.model.api.SearchItemResponse;
import hk.com.galdelin.android.app.observer.ActionBarRequest;
import hk.com.galdelin.android.app.ui.AlertDialogFragment;
import hk.com.galdelin.android.app.util.DialogUtil;
import hk.com.galdelin.android.app.util.LogUtil;
import hk.com.galdelin.android.app.util.SiteCatalystUtil;

import org.springframework.http.ResponseEntity;

public class SearchProductResultFragment extends ListFragment implements
		AlertDialogFragment.OnAlertDialogClickListener,
		GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks, LocationListener {
    /**
     * Items requested per page; a page shorter than this marks the end of the results.
     */
    private static final int ITEM_COUNT_PER_PAGE = 10;

	public static final String SEARCH_CATEGORY = "SEARCH_CATEGORY";
	public static final String SEARCH_KEYWORD = "SEARCH_KEYWORD";

	/**
	 * Category id used only when searchCategoryItem is null; when it is set, resultApi also sets
	 * the title to the category name from the response.
	 */
	String mCategoryId;
	Category searchCategoryItem;
	String rootName;
	String searchKeyword;

	SearchProductResultAdapter mSearchProductResultAdapter;
	MujiApiHelper mHelper;
	TextView mListEmpty;
	
	String mHintProduct;

	private ActionBarRequest mActionBarRequest;

    private GoogleApiClient mLocationClient;

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);

		// Throws ClassCastException if the host activity does not implement ActionBarRequest;
		// every title change in this class goes through this reference.
		mActionBarRequest = (ActionBarRequest) activity;
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MapUtil.getLocationByRule(getActivity().getBaseContext(), null);
        // Returning null lets the subclass inflate fragment_search_result instead.
        return null;
    }

	/**
	 * Needs the list view to exist, since it calls getListView. The title comes from the keyword
	 * first, then the category name, and otherwise a loading text that resultApi may replace when
	 * mCategoryId is set.
	 */
	void afterViews() {
				
		// Load the next page once the end of the list is visible
		getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Fires when the last row is visible; for example, firstVisibleItem 5 plus
				// visibleItemCount 5 reaches totalItemCount 10. isLoading is set before runApi so
				// that further scroll events do not request the same page again.
				if (visibleItemCount + firstVisibleItem >= totalItemCount
						&& !isLoading && !isEnd) {
					isLoading = true;
					runApi();
				}

			}
		});
		
	    setListAdapter(mSearchProductResultAdapter);
		
		if (searchKeyword != null) {
		    SiteCatalystUtil.trackStateSearchItemResult(getActivity(), searchKeyword);
		    mActionBarRequest.setActionBarTitle(searchKeyword);
		} else if (searchCategoryItem != null) {
            SiteCatalystUtil.trackStateSearchItemCategory(getActivity(), rootName, null);
			mActionBarRequest.setActionBarTitle(searchCategoryItem.getName());
		} else {
            mActionBarRequest.setActionBarTitle(getString(R.string.loading));
        }
		
		// First page load; isLoading starts true, so scroll events that arrive before this
		// response cannot start a second request.
		runApi();
	}

    @Override
    public void onResume() {
        super.onResume();
        if (mLocationClient == null) {
            mLocationClient = MapUtil.connectLocationServices(getActivity(), this, this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mLocationClient != null) {
            mLocationClient.connect();
        }
    }

    @Override
    public void onStop() {
        if (mLocationClient != null) {
            mLocationClient.disconnect();
        }
        super.onStop();
    }

	void listItemClicked(Item clickedItem) {
		ItemDetailFragment fragment = ItemDetailFragment_
				.builder()
				.rootName(rootName)
				.sJanCode(clickedItem.getSjan())
				.from(1).build();
		SceneManager_.getInstance_(getActivity()).sceneTransaction(fragment,
				1, R.id.search_container);

	}

	void actionHome() {
		getActivity().onBackPressed();
	}

	/**
	 * Makes a blocking helper call with searchCategoryItem's id when it is present and mCategoryId
	 * otherwise. A null or bodiless response hides the progress indicator and shows the retry
	 * dialog, and isLoading stays true until the user answers it.
	 */
	void runApi() {
		progress(true);
		ResponseEntity<SearchItemResponse> responseEntity = mHelper.searchItems(
				searchCategoryItem == null ? mCategoryId : searchCategoryItem
						.getId(), searchKeyword, currentItemPosition,
				ITEM_COUNT_PER_PAGE, getActivity());

		if (responseEntity != null && responseEntity.hasBody()) {
			resultApi(responseEntity.getBody());
		} else {
			progress(false);
			DialogUtil.showNetworkErrorRetryDialog(this);
		}
	}

	/**
	 * One-based start offset of the next page, advanced by the number of items received; after two
	 * full pages of 10 it is 21.
	 */
	private int currentItemPosition = 1;

	private boolean isLoading = true;
	private boolean isEnd = false;

	/**
	 * Returns early when the view is gone, leaving the flags unchanged. Result code 0 counts as
	 * success. The empty view is shown while the adapter has no rows and hidden again when the
	 * page has items.
	 */
	void resultApi(SearchItemResponse result) {
		if (getView() == null) {
			return;
		}
		if (result.getResultCode(getActivity()) == 0) {

			if (result.getItems() != null) {

				if (mSearchProductResultAdapter.getCount() == 0) {
					mListEmpty.setVisibility(View.VISIBLE);
				}

				// A page of 7 items sets isEnd and moves currentItemPosition forward by 7; an
				// empty page only sets isEnd.
				if (result.getItems().size() < ITEM_COUNT_PER_PAGE) {
					isEnd = true;
				}

				if (result.getItems().size() > 0) {
					mListEmpty.setVisibility(View.GONE);

					currentItemPosition += result.getItems().size();

					mSearchProductResultAdapter.setData(result.getItems());
					mSearchProductResultAdapter.notifyDataSetChanged();
				}
			}

			if (mCategoryId != null) {
				mActionBarRequest.setActionBarTitle(result.getCategoryName());
			}
			isLoading = false;
            progress(false);
		} else {
			LogUtil.e(result.getErrorMessage());
			isLoading = false;
			progress(false);
		}
	}

	@Override
	public void onDialogClick(int button, String tag) {
		if (button != AlertDialog.BUTTON_POSITIVE) {
			// A declined retry lets the next scroll to the end load the page.
			if (DialogUtil.NET_ERROR_TAG.equals(tag)) {
				isLoading = false;
			}
			return;
		}

		// Retrying re-requests the same page, because a failed call never advanced
		// currentItemPosition.
		if (DialogUtil.NET_ERROR_TAG.equals(tag)) {
			runApi();
		}
	}

	/**
	 * Makes the location-failure dialog appear at most once per fragment instance.
	 */
	boolean errorTip = false;

    @Override
    public void onConnected(Bundle connectionHint) {
        LogUtil.d("onLocationConnected");
        MapUtil.onLocationConnected(getActivity(), mLocationClient, this);
    }

    @Override
	public void onConnectionSuspended(int cause) {

	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
	    if (!errorTip) {
	        errorTip(getString(R.string.error_map));
	        errorTip = true;
	    }
	}

    @Override
    public void onLocationChanged(Location location) {
    }

	void errorTip(String msg) {
		DialogUtil.showDialog(this, msg);
	}

    /**
     * Does nothing once the view is destroyed, so a late response cannot show or dismiss the
     * progress indicator.
     */
    void progress(boolean isShow) {
	    if (getView() == null) {
	        return;
	    }
	    if (isShow) {
	        ProgressManager.show(getActivity());
	    } else {
	        ProgressManager.dismiss();
	    }
	}

}
