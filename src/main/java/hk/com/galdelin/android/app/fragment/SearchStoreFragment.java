/*
 * Store search screen that shows shops on a MapView and opens the nearest, prefecture and keyword
 * search screens in the search container. When the view is created, a refresh draws markers in
 * steps: first the shops that MapUtil reports within range of the current location, then every
 * shop from Shop.getAll in batches of ten. Each batch goes to the map through getMapAsync, and the
 * drawing happens in onMapReady. The flags mIsRunning and mToInterrupted let a new refresh stop
 * one that is running. Focus on the search field switches between a list mode that shows the map
 * and a search mode that hides it. The host activity must implement ActionBarRequest, and
 * mujiPrefs must be set by the time onCreateView runs.
 */
package hk.com.galdelin.android.app.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import hk.com.galdelin.android.app.ModalActivity_;
import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.helper.map.MapUtil;
import hk.com.galdelin.android.app.helper.map.MyLocation;
import hk.com.galdelin.android.app.manager.ProgressManager;
import hk.com.galdelin.android.app.manager.SceneManager_;
import hk.com.galdelin.android.app.model.DisplayShop;
import hk.com.galdelin.android.app.model.api.Shop;
import hk.com.galdelin.android.app.observer.ActionBarRequest;
import hk.com.galdelin.android.app.service.MujiApiService_;
import hk.com.galdelin.android.app.util.DialogUtil;
import hk.com.galdelin.android.app.util.LogUtil;
import hk.com.galdelin.android.app.util.MujiPreference_;
import hk.com.galdelin.android.app.util.SiteCatalystUtil;
import hk.com.galdelin.android.app.view.CustomEditText;

import java.util.List;

public class SearchStoreFragment extends Fragment
	implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, OnMapReadyCallback {

	/**
	 * Location used to pick nearby shops and to place the location icon; computed in onCreateView.
	 */
	private MyLocation mLocation;
	/**
	 * Makes the map error dialog appear at most once for each fragment instance.
	 */
	private boolean mErrorTip = false;

	/**
	 * Latest map passed to onMapReady; the map click handler reads its camera position.
	 */
	private GoogleMap googleMap;
	private ActionBarRequest mActionBarRequest;

	/**
	 * shopList, isClear and isShowConveni are set by each batch callback just before onMapReady
	 * draws that batch.
	 */
	private List<Shop> shopList;
	/**
	 * isDiscard is set while a navigation is pending so a repeated tap does not start a second
	 * transaction; setMarkerDelay clears it.
	 */
	private boolean isClear, isDiscard = false;
	private Boolean isShowConveni;

	MujiPreference_ mujiPrefs;

	LinearLayout mButtonListLayout;
	FrameLayout mMapLayout;
	LinearLayout mSearchTabLayout;
	ViewGroup mSearchLayout;
	CustomEditText mSearchEditText;
	View mTitleBar;
	View mLoadingMapView;

	MapView mMapView;

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		mActionBarRequest = (ActionBarRequest) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_search_store, container, false);

		// Needs an attached activity; the computed location decides which shops count as nearby in
		// refreshNearestData.
		mLocation = MapUtil.getLocationByRule(getActivity().getBaseContext(), null);

		mMapView = (MapView) view.findViewById(R.id.map_view);

		// Without a map view the fragment shows its layout with no map, and no markers are drawn.
		if (mMapView == null) {
			return view;
		}

		mMapView.onCreate(savedInstanceState);
		// The first onMapReady comes from this call, before any batch, with shopList and
		// isShowConveni still null.
		mMapView.getMapAsync(this);

		refreshNearestData(mujiPrefs.isConveni().get());
		return view;
	}

	void afterViews() {
		SiteCatalystUtil.trackStateNormal(getActivity(), "検索:店舗");
		this.setHasOptionsMenu(true);
		setActionBarTitle();

		// Asks the service for shops changed since the update date stored in preferences.
		MujiApiService_.intent(getActivity())
				.getModifiedShopArray(mujiPrefs.updateShopDate().get()).start();
	}

	/**
	 * mIsRunning is true while a refresh is drawing, and mToInterrupted asks that refresh to stop
	 * at its next check.
	 */
	boolean mToInterrupted = false;
	boolean mIsRunning = false;

	void refreshNearestData(Boolean isShowConveni) {

		// A stop request is already pending, so this call gives up rather than wait in line behind
		// it.
		if (mIsRunning && mToInterrupted) {
			return;
		}

		if (!mIsRunning) {
			mIsRunning = true;
		} else {
			// ask the running refresh to stop and wait until it has
			mToInterrupted = true;
			while (mIsRunning) {
				try {
					Thread.sleep(60);
				} catch (InterruptedException ex) {
				}
			}
			mToInterrupted = false;
			mIsRunning = true;
		}

		// the first set the near shops.
		List<DisplayShop> nearShopList = MapUtil.getWithinShopList(mLocation, 10000, isShowConveni);

		setMarkerDelay(isShowConveni, DisplayShop.convertToShopList(nearShopList), true);

		// the second set default shops.
		List<Shop> defShopList = Shop.getAll();
		// Without shop data the refresh ends here and clears isDiscard, because setMarkerDelay is
		// never reached.
		if (defShopList == null) {
			isDiscard = false;
			mIsRunning = false;
			return;
		}

		// Works through the list in slices of ten; for 25 shops the slices are [0,10), [10,20) and
		// [20,25), since 20 + 10 >= 25 cuts the last one at 25.
		for (int i = 0; i < defShopList.size();) {

			try {
				Thread.sleep(60);
			} catch (InterruptedException ex) {
			}

			// The stop request is checked after each 60 ms pause; clearing mIsRunning here ends
			// the wait loop of the refresh that asked.
			if (mToInterrupted) {
				mIsRunning = false;
				return;
			}
			setMarkerDelay(isShowConveni, defShopList.subList(i, (i + 10 >= defShopList.size() ? defShopList.size() : i + 10)), false);

			i = i + 10;
		}
		// Clearing the flag lets the next refresh start without waiting.
		mIsRunning = false;
	}

	void setMarkerDelay(final Boolean isShowConveni, final List<Shop> shops, final boolean isClear) {
		// Nothing is queued when there is no map view or when a stop request is pending.
		if (mMapView == null) {
			return;
		}
		if (mToInterrupted) {
			return;
		}
		// Drawing happens in onMapReady, which this call triggers. The fields onMapReady reads are
		// set when its callback runs, so each queued callback draws its own batch.
		mMapView.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {
				shopList = shops;
				SearchStoreFragment.this.isClear = isClear;
				SearchStoreFragment.this.isShowConveni = isShowConveni;
				SearchStoreFragment.this.onMapReady(googleMap);
			}
		});
		// Each queued batch makes the navigation buttons usable again.
		isDiscard = false;
	}

	private void setActionBarTitle() {
		mActionBarRequest.setActionBarTitle(getResources().getString(
				R.string.search_tab));
	}

	void actionSearchProduct() {
		Fragment fragment = SearchProductTopFragment_.builder().build();
		SceneManager_.getInstance_(getActivity())
				.sceneTransactionWithoutBack(fragment, 1, R.id.search_container);
	}

	void searchStoreNearest() {
		// Ignores taps until isDiscard is cleared, which happens in setMarkerDelay or when there
		// is no shop data.
		if (isDiscard) {
			return;
		}
		isDiscard = true;

		Fragment fragment = SearchStoreNearestFragment_.builder().build();
		SceneManager_.getInstance_(getActivity()).sceneTransaction(fragment,
				1, R.id.search_container);
	}

	void searchStorePrefecture() {
		if (isDiscard) {
			return;
		}
		isDiscard = true;

		Fragment fragment = SearchStorePrefectureFragment_.builder()
				.from(1).build();
		SceneManager_.getInstance_(getActivity()).sceneTransaction(fragment,
				1, R.id.search_container);
	}

	void cancel() {
		// Clears focus and hides the keyboard before going back to list mode.
		mSearchEditText.clearFocus();
		InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		setListMode();
	}

	/**
	 * Both listeners are set again on every focus gain, each replacing the previous one.
	 */
	void focusChangedOnSearch(View view, boolean hasFocus) {
		if (hasFocus) {
			setSearchMode();
			mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v,
											  int actionId, KeyEvent event) {
					// Key events are handled, and the keyboard's search action, which comes with a
					// null event, counts as Enter. Other editor actions fall through and return false.
					if (event != null || actionId == EditorInfo.IME_ACTION_SEARCH) {
						switch (event != null ? event.getKeyCode() : KeyEvent.KEYCODE_ENTER) {
							case KeyEvent.KEYCODE_ENTER: {
								final String keyword = v.getText().toString();
								// Enter with an empty field leaves search mode instead of starting
								// a search.
								if (!TextUtils.isEmpty(keyword)) {
									Fragment fragment = SearchStoreResultFragment_.builder()
											.searchType(SearchStoreResultFragment.SEARCH_KEYWORD)
											.from(1)
											.searchKeyword(keyword).build();

									SceneManager_.getInstance_(getActivity())
											.sceneTransaction(fragment,
													1,
													R.id.search_container);

									InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(
											Context.INPUT_METHOD_SERVICE);

									inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
								} else {
									setListMode();
								}
								break;
							}
						}
					}
					// Returning false means the event is not consumed, so other handling still
					// happens.
					return false;
				}
			});

			// Back pressed while the keyboard is open leaves search mode and moves focus to the
			// search layout.
			mSearchEditText.setOnKeyPreImeListener(new CustomEditText.KeyPreImeListener() {
				@Override
				public void onBack() {
					mSearchEditText.clearFocus();
					setListMode();
					mSearchLayout.requestFocus();
				}
			});
		} else {
			setListMode();
		}
	}

	private void setListMode() {
		// The action bar is shown unless over_view carries the tag "ID_FRAGMENT"; that view and
		// its tag must exist.
		if (!getActivity().findViewById(R.id.over_view).getTag().equals("ID_FRAGMENT")) {
			getActivity().getActionBar().show();
		}
		// If the views are not bound yet, only the action bar is handled.
		if (mTitleBar == null) {
			return;
		}
		mTitleBar.setVisibility(View.GONE);
		mSearchTabLayout.setVisibility(View.VISIBLE);
		mMapLayout.setVisibility(View.VISIBLE);
		mButtonListLayout.setVisibility(View.VISIBLE);
	}

	private void setSearchMode() {

		// No null checks here, so the title bar and layouts must already be bound.
		getActivity().getActionBar().hide();
		mTitleBar.setVisibility(View.VISIBLE); // set title bar
		mSearchTabLayout.setVisibility(View.GONE);
		mMapLayout.setVisibility(View.GONE);
		mButtonListLayout.setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
		setActionBarTitle();
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mMapView.onLowMemory();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mMapView == null) {
			return;
		}
		mMapView.onDestroy();
		mMapView = null;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// May be called before the view exists; the map is resumed or paused to match visibility.
		if (mMapView == null) {
			return;
		}
		if (isVisibleToUser) {
			setActionBarTitle();
			mMapView.onResume();
		} else {
			mMapView.onPause();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// While the keyboard is on the search field, search mode stays; otherwise the map runs in
		// portrait and is paused in landscape.
		if (inputManager.isActive(mSearchEditText)) {
			setSearchMode();
		} else {
			if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				mMapView.onResume();
			} else {
				mMapView.onPause();
			}
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onConnected(Bundle connectionHint) {
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		if (!mErrorTip) {
			DialogUtil.showDialog(this, getString(R.string.error_map));
			mErrorTip = true;
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
	}

	protected void progress(boolean isShow) {
		// Does nothing once the fragment has no view.
		if (this.getView() == null) {
			return;
		}

		if (isShow) {
			ProgressManager.show(this.getActivity());
		} else {
			ProgressManager.dismiss();
		}
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		this.googleMap = googleMap;
		if (googleMap != null) {
			// Hides the loading overlay once the map has finished loading.
			googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
				@Override
				public void onMapLoaded() {
					mLoadingMapView.setVisibility(View.INVISIBLE);
				}
			});

			googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
				@Override
				public void onMapClick(LatLng point) {
					// A click after the view is gone is only logged.
					if (getView() == null) {
						LogUtil.w("setOnMapClickListener getView null");
						return;
					}

					ModalActivity_.IntentBuilder_ builder = ModalActivity_
							.intent(getActivity());
					builder.fragmentClass(DetailMapFragment_.class)
							.modalTitle(getResources().getString(R.string.search_map_title))
							.isConveni(false);

					// The detail map opens on the current camera target when there is one;
					// otherwise no position is passed.
					CameraPosition cp = SearchStoreFragment.this.googleMap.getCameraPosition();
					if (cp != null && cp.target != null) {
						builder.lat(cp.target.latitude)
								.lon(cp.target.longitude);
					}

					builder.start();
				}
			});
		}
		// Runs for every callback, both the first one and each batch, so the location icon is set
		// again each time.
		if (getActivity() != null)
			MapUtil.initDefaultFlexLocationIcon(getActivity(), this.googleMap, mLocation);
		// isShowConveni is null only until a callback of setMarkerDelay has run once. Until then,
		// markers are drawn with the arrow variant.
		if (isShowConveni == null) {
			MapUtil.addShopMarkerIsArrow(googleMap, shopList, false, true, mujiPrefs);
		} else {
			// isClear is true only for the nearby batch; the batches of all shops pass false.
			MapUtil.addShopMarker(googleMap, shopList, false, isShowConveni, null, isClear, false, mujiPrefs);
		}

	}
}
