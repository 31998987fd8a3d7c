/*
 * Shows the shops near a reference location as a map header above a list, and opens a shop's
 * detail or a full-screen map on tap. The MapView lives inside a header built in onCreate and is
 * driven by this fragment's lifecycle callbacks. Each refresh only records the isShowConveni flag
 * and asks for the map asynchronously; onMapReady then places the markers and fills the adapter.
 * Refreshes come from onResume and from location updates that MapUtil judges different from
 * mLocation. The location client is created on the first onResume, connected in later onStart
 * calls and disconnected in onStop.
 */
package hk.com.galdelin.android.app.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import hk.com.galdelin.android.app.ModalActivity_;
import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.adapter.StoreNearestAdapter;
import hk.com.galdelin.android.app.helper.map.MapUtil;
import hk.com.galdelin.android.app.helper.map.MyLocation;
import hk.com.galdelin.android.app.manager.ProgressManager;
import hk.com.galdelin.android.app.manager.SceneManager_;
import hk.com.galdelin.android.app.model.DisplayShop;
import hk.com.galdelin.android.app.model.api.Shop;
import hk.com.galdelin.android.app.observer.ActionBarRequest;
import hk.com.galdelin.android.app.util.DialogUtil;
import hk.com.galdelin.android.app.util.LogUtil;
import hk.com.galdelin.android.app.util.MujiPreference_;
import hk.com.galdelin.android.app.util.SiteCatalystUtil;
import hk.com.galdelin.android.app.view.MapHeaderView;
import hk.com.galdelin.android.app.view.MapHeaderView_;

import java.util.List;

public class SearchStoreNearestFragment extends Fragment implements
		GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks, LocationListener,
		OnMapReadyCallback {

	ListView listView;

	View emptyView;

	StoreNearestAdapter mStoreNearestAdapter;

	View mLoadingMapView;

	MapView mMapView;
	private GoogleMap googleMap;

	MujiPreference_ mujiPrefs;

	/**
	 * Set after the first connection failure, so the error dialog appears at most once per
	 * fragment instance.
	 */
	boolean mErrorTip = false;
	/**
	 * Reference location used by onMapReady to pick nearby shops, and passed with each new fix to
	 * MapUtil.isJudgeLocationChange.
	 */
	private MyLocation mLocation;
	MapHeaderView headerView;
	private ActionBarRequest mActionBarRequest;

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// This cast throws if the host does not implement ActionBarRequest; both title updates
		// below rely on it.
		mActionBarRequest = (ActionBarRequest) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map lives in the list header, so it is built here, before any view exists, and
		// mMapView.onCreate must come before the other MapView lifecycle calls.
		headerView = MapHeaderView_.build(getActivity());
		mLoadingMapView = headerView.getmLoadingMapView();
		mMapView = headerView.getmMapView();
		mMapView.onCreate(savedInstanceState);
	}

	void afterViews() {
		SiteCatalystUtil.trackStateNormal(getActivity(), "検索:店舗:近隣店舗");
		// The empty view is shown whenever the adapter has no rows.
		listView.setEmptyView(emptyView);
		// Not selectable: a tap on the map header would hand listItemClicked a null shop.
		listView.addHeaderView(headerView, null, false);
		listView.setAdapter(mStoreNearestAdapter);
		setActionBarTitle();
		// Taken before getMapAsync so that onMapReady has a location to filter shops by and to
		// draw its icon at.
		mLocation = MapUtil.getLocationByRule(getActivity().getBaseContext(),
				null);
		// mMapView is null after onDestroy; the guard then skips the map request.
		if (mMapView == null) {
			return;
		}
		mMapView.getMapAsync(this);
	}

	private void setActionBarTitle() {
		mActionBarRequest.setActionBarTitle(getResources().getString(
				R.string.search_store_nearest_title));
	}

	/**
	 * Three states: null lets onMapReady decide from the marker result, while true or false
	 * selects the marker set directly.
	 */
	private Boolean isShowConveni;

	void refreshNearestData(Boolean isShowConveni) {
		this.isShowConveni = isShowConveni;
		// Only stores the flag and requests the map; the real refresh happens in onMapReady, which
		// runs again for each call.
		mMapView.getMapAsync(this);
	}

	void listItemClicked(DisplayShop item) {
		Shop shop = item.getShop();
		// Opens the tapped shop's detail in search_container; the item must carry a shop, and rows
		// are the only selectable entries.
		StoreDetailFragment fragment = StoreDetailFragment_.builder()
				.shopId(shop.getShopId()).from(1)
				.build();
		SceneManager_.getInstance_(getActivity()).sceneTransaction(fragment,
				1, R.id.search_container);
	}

	private GoogleApiClient mLocationClient;

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
		setActionBarTitle();
		// Created once; later resumes reuse the same client.
		if (mLocationClient == null)
			mLocationClient = MapUtil.connectLocationServices(getActivity(),
					this, this);
		// Each resume re-reads the stored preference, so a change made elsewhere takes effect on
		// return.
		refreshNearestData(mujiPrefs.isConveni().get());
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
		if (mLocationClient != null)
			mLocationClient.connect();
	}

	@Override
	public void onStop() {
		// Disconnects before super.onStop, so location updates stop while the fragment is not
		// visible.
		if (mLocationClient != null)
			mLocationClient.disconnect();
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
		// Set to null after being destroyed so that the null guards in afterViews and
		// onLocationChanged take effect.
		if (mMapView != null) {
			mMapView.onDestroy();
			mMapView = null;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser) {
			mMapView.onResume();
		} else {
			mMapView.onPause();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Portrait resumes the map; any other orientation pauses it.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			mMapView.onResume();
		} else {
			mMapView.onPause();
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		LogUtil.d("onLocationConnected");
		MapUtil.onLocationConnected(getActivity(), mLocationClient, this);
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// The flag makes later failures silent, so repeated connection errors do not stack
		// dialogs.
		if (!mErrorTip) {
			DialogUtil.showDialog(this, getString(R.string.error_map));
			mErrorTip = true;
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
	}

	@Override
	public void onLocationChanged(Location location) {
		// Updates that arrive after onDestroy are ignored.
		if (mMapView == null) {
			return;
		}
		boolean isReset = MapUtil.isJudgeLocationChange(getActivity(),
				location, mLocation);
		// Refreshes only when MapUtil judges the new fix different from mLocation, using the
		// stored preference just as onResume does.
		if (isReset)
			refreshNearestData(mujiPrefs.isConveni().get());
	}

	void progress(boolean show) {
		// Without a view there is nothing to cover, so the progress indicator is neither shown nor
		// dismissed.
		if (getView() == null) {
			return;
		}
		if (show) {
			ProgressManager.show(getActivity());
		} else {
			ProgressManager.dismiss();
		}
	}

	@Override
	public void onMapReady(GoogleMap map) {
		googleMap = map;
		if (googleMap != null) {
			googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
				@Override
				public void onMapLoaded() {
					// Hides the loading view once the map finishes loading, which may happen after
					// the GONE set at the end of this method.
					mLoadingMapView.setVisibility(View.INVISIBLE);
				}
			});
			googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
				@Override
				public void onMapClick(LatLng point) {
					if (getView() == null) {
						LogUtil.w("setOnMapClickListener getView null");
						return;
					}
					ModalActivity_.IntentBuilder_ intentBuilder = ModalActivity_
							.intent(getActivity());
					intentBuilder
							.fragmentClass(DetailMapFragment_.class)
							.modalTitle(
									getResources().getString(
											R.string.search_nearest_map_title))
							.isConveni(false);
					// The modal map opens at the current camera centre when one is available;
					// otherwise no coordinates are added to the intent.
					CameraPosition cp = googleMap.getCameraPosition();
					if (cp != null && cp.target != null) {
						intentBuilder.lat(cp.target.latitude).lon(
								cp.target.longitude);
					}
					intentBuilder.start();
				}
			});
		}
		MapUtil.initDefaultFlexLocationIcon(getActivity(), googleMap, mLocation);
		// Shown while markers are added and hidden again at the end of this method.
		mLoadingMapView.setVisibility(View.VISIBLE);
		List<DisplayShop> shopList = MapUtil.getWithinShopList(mLocation,
				10000, isShowConveni);
		List<Shop> shops = DisplayShop.convertToShopList(shopList);
		if (googleMap != null) {
			// With no choice made yet, the result of addShopMarker decides: out of range leaves
			// the flag false, otherwise it becomes true. The field is set here before the adapter
			// line unboxes it.
			if (isShowConveni == null){
				boolean isOutRange = MapUtil.addShopMarker(googleMap, shops,mujiPrefs);
				this.isShowConveni = !isOutRange;
			}
			else if (isShowConveni)
				MapUtil.addShopMarkerWhithConveni(googleMap, shops,mujiPrefs);
			else
				MapUtil.addShopMarkerMuji(googleMap, shops,mujiPrefs);
			
			// When the flag is false, MapUtil.whithOutConveni filters the list before it reaches
			// the adapter; when true, the full list is shown.
			mStoreNearestAdapter
					.refreshList(!this.isShowConveni ? MapUtil.whithOutConveni(shopList) : shopList);
		}
		mLoadingMapView.setVisibility(View.GONE);
	}
}
