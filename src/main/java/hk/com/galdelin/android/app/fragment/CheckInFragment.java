/*
 * Shows a map and a list of nearby shops and lets the user check in at one, with a stamp animation
 * before the result screen opens. afterViews sets up the list and loads today's check-in history.
 * getNearShopList then filters shops around mLocation into a list set and a map set, refreshes the
 * adapter and asks for the map so onMapReady can draw markers. A list tap goes from onItemClick to
 * checkin and then checkinResult. That path reads mCheckinShop and adds to checkInHistoryToday,
 * which the list uses to mark visited shops. The location client connects in onStart and
 * disconnects in onStop, and the MapView lifecycle is passed on by hand.
 */
package hk.com.galdelin.android.app.fragment;

import android.Manifest;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.PermissionChecker;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;

import hk.com.galdelin.android.app.MainActivity;
import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.adapter.CheckingShopAdapter;
import hk.com.galdelin.android.app.helper.MujiApiHelper;
import hk.com.galdelin.android.app.helper.map.MapOptions;
import hk.com.galdelin.android.app.helper.map.MapUtil;
import hk.com.galdelin.android.app.helper.map.MyLocation;
import hk.com.galdelin.android.app.manager.ProgressManager;
import hk.com.galdelin.android.app.manager.SceneManager_;
import hk.com.galdelin.android.app.model.DisplayShop;
import hk.com.galdelin.android.app.model.api.CheckIn;
import hk.com.galdelin.android.app.model.api.CheckInResponse;
import hk.com.galdelin.android.app.model.api.GetCheckInHistoryResponse;
import hk.com.galdelin.android.app.model.api.Shop;
import hk.com.galdelin.android.app.msg.BaseMessage;
import hk.com.galdelin.android.app.msg.MessageCenter;
import hk.com.galdelin.android.app.msg.MessageListenerDelegate;
import hk.com.galdelin.android.app.msg.MessageTable;
import hk.com.galdelin.android.app.observer.ActionBarRequest;
import hk.com.galdelin.android.app.ui.AlertDialogFragment;
import hk.com.galdelin.android.app.util.CommonUtil;
import hk.com.galdelin.android.app.util.DialogUtil;
import hk.com.galdelin.android.app.util.LogUtil;
import hk.com.galdelin.android.app.util.MujiPreference_;
import hk.com.galdelin.android.app.util.SiteCatalystUtil;
import hk.com.galdelin.android.app.view.CheckinImageView;
import hk.com.galdelin.android.app.view.CheckinImageView_;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.http.ResponseEntity;

public class CheckInFragment extends BaseTabFragmant 
	implements LocationListener,
               GoogleApiClient.OnConnectionFailedListener,
               GoogleApiClient.ConnectionCallbacks,
               MessageListenerDelegate,
               OnMapReadyCallback  {

	/**
	 * Reference point for the distance filters and for moving the map. It is first taken from
	 * MapUtil.getLocationByRule when the view is created.
	 */
	private MyLocation mLocation;

	MujiApiHelper mApiHelper;
	CheckingShopAdapter mShopListAdapter;
	MujiPreference_ pref;
	MessageCenter messageCenter;  
	
	TextView mCheckInTipView;
	ListView mCheckingShopListView;
	View mLoadingMapView;
	MapView mMapView;
	
	/**
	 * Stays null until getHistoryListData gets a response body; while null, onLocationChanged does
	 * not refresh the shop list. Entries from history are country id followed by shop code, while
	 * checkinResult adds shop ids.
	 */
	List<String> checkInHistoryToday;
	private List<Shop> displayMapShopList;
	/**
	 * Keeps the map error dialog in onConnectionFailed to one showing per fragment instance.
	 */
	boolean mErrorTip = false;
	
	/**
	 * Radius passed to MapUtil.getWithinShopList for shops that can be checked in;
	 * DISPLAY_MAP_SHOP_AREA is the wider radius for map markers.
	 */
	private static final int CHEKIN_SHOP_AREA = 250;		
	private static final int DISPLAY_MAP_SHOP_AREA = 5000;
	
    Animation mAnimation;   
    /**
     * Sent as both of the last two arguments of the check-in API call.
     */
    private static final String STAMP_ID = "1";
     
	private MapOptions mMapOptions;
	private GoogleMap googleMap;
	
	private GoogleApiClient mLocationClient;	
	
	private ActionBarRequest mActionBarRequest;
	private Shop mCheckinShop;
	private CheckinImageView imageView;
	private AlertDialogFragment mAlertDialogFragment;
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Throws ClassCastException unless the host implements ActionBarRequest. The field must be
		// set here because onCreateView already uses it for the title.
		mActionBarRequest = (ActionBarRequest) context;
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	
		View rootView = inflater.inflate(R.layout.fragment_check_in, container,
				false);

        mLocation = MapUtil.getLocationByRule(getActivity().getBaseContext(), null);

		// setup map
		mMapView = (MapView) rootView.findViewById(R.id.map_view);
		// A layout without a map view returns early, skipping the map setup and the title.
		if (null == mMapView) { 
			return rootView;
		}
		// MapView needs each lifecycle step passed to it; this is the first, with the saved state.
		mMapView.onCreate(savedInstanceState);
				
		/* actionbar title */
		setActionBarTitle();
		
		return rootView;
	}
	
	void afterViews() {
		messageCenter.registerListener(this, MessageTable.MSG_CTL_RESTORE_SUCCESS);

		setHasOptionsMenu(true);

		// find button
		View footerView = getActivity().getLayoutInflater().inflate(R.layout.fragment_check_in_shoplist_footer, null);
		footerView.findViewById(R.id.find_shop).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickedFindShop();
			}
		});
		
		// afterViews can run again when the view is rebuilt, so the footer is added only once. It
		// is passed as not selectable.
		if(mCheckingShopListView.getFooterViewsCount()<1){
			mCheckingShopListView.addFooterView(footerView, null, false);
		}
		mCheckingShopListView.setAdapter(mShopListAdapter);
		mAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.checkin_action);

		/* actionbar title */
		setActionBarTitle();

		// Loads history and then, through getNearShopList, fills the list and the map.
		getHistoryListData();
	}
	

	void checkin(Shop shop) {	
		// Reads mCheckinShop, not the shop parameter; onItemClick sets both to the same object.
		ResponseEntity<CheckInResponse> responseEntity = mApiHelper.checkin(
				mCheckinShop.getCountryId(), mCheckinShop.getShopCd(), STAMP_ID , STAMP_ID);
		// A missing body shows an error with a null tag, and showErrorMessage also re-enables the
		// list.
		if (responseEntity == null || ! responseEntity.hasBody()) {
			showErrorMessage(getString(R.string.error_checkin), null);
			return;
		}
		
		checkinResult(responseEntity.getBody());
	}

	void checkinResult(final CheckInResponse response) {
		// Returns at once if the view is gone, since the list and the overlay below belong to it.
		if (getView() == null) {
			return;
		}
		progress(true);

		// A non-zero result code only re-enables the list: no animation, no history update.
		if (response == null || response.getResultCode(getActivity()) != 0) {

			mCheckingShopListView.setEnabled(true);
			
		} else {

			/*
			 * show checkin animation
			 */
			imageView = CheckinImageView_.build(getActivity());

			final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.acc_stamp01_s);
			final Point sizePoint = CommonUtil.getScreneSize(getActivity());

			// The area is screen width by this view's height, e.g. 1080 by 1600; the stamp is
			// treated as square using the bitmap width.
			// A missing or non-numeric index places the stamp as index 0; onAnimationEnd then opens
			// no result screen.
			int stampPosition = 0;
			try {
				stampPosition = Integer.parseInt(response.getStampIndex());
			} catch(NumberFormatException nm) {
				nm.printStackTrace();
			}
			CommonUtil.setupWithIndex(stampPosition, imageView, mCheckinShop.getCountryId(), new Point(sizePoint.x, getView().getHeight()), new Point(bitmap.getWidth(), bitmap.getWidth()));
			
            // The overlay comes from the activity, so the stamp is drawn over the activity layout
            // rather than inside this fragment's view.
            RelativeLayout over_view = (RelativeLayout) getActivity().findViewById(R.id.over_view);
            over_view.addView(imageView);

            mAnimation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					RelativeLayout over_view = (RelativeLayout) getActivity().findViewById(R.id.over_view);
					mCheckingShopListView.setEnabled(true);
					
					/*
					 * remove checkin animation
					 */
					if (imageView != null) {
						// Drops the drawable's callback before removing the view, so the drawable
						// no longer points back at it.
						imageView.getDrawable().setCallback(null);
						over_view.removeView(imageView);
					}
					over_view.setBackgroundColor(0x00000000); // transparent

					// The index is parsed again here. If parsing fails, progress is dismissed and
					// no result screen opens.
					int stampIndex = 0;
					try {
						stampIndex = Integer.parseInt(response.getStampIndex());
					} catch(NumberFormatException nm) {
						nm.printStackTrace();
						progress(false);
						return;
					}

					/* transaction to check-in result */
					CheckInResultFragment checkInResultFragment = CheckInResultFragment_.builder()
							.mStampIndex(stampIndex)
							.mShopId(mCheckinShop.getShopId())
							.mShopName(mCheckinShop.getShopName(pref))
							.build();
					// Opens the result fragment in the checkin_area container, passing 2 as the
					// scene argument.
					SceneManager_.getInstance_(getActivity()).sceneTransactionOpen(checkInResultFragment, 2, R.id.checkin_area);
				}
			});

            imageView.startAnimation(mAnimation);
			
			// Records the visit and marks the row, so a second tap on the same shop hits the 604
			// branch in onItemClick.
			checkInHistoryToday.add(mCheckinShop.getShopId());
			
			//refresh list view
			mShopListAdapter.setCheckInMark(mCheckinShop.getShopId());
		}
		
		// Progress is shown and dismissed within this call; the animation keeps running
		// afterwards.
		progress(false);
	}
	
	void showErrorMessage(String message, String tagName) {
		if (getView() == null) {
			return;
		}
		
		// A dialog whose tag matches is dismissed before a new one appears, so repeated 604 taps
		// do not stack dialogs. Calls with a null tag never dismiss.
		if (mAlertDialogFragment != null && tagName != null && tagName.equals(mAlertDialogFragment.getTag())) {
			mAlertDialogFragment.dismiss();
			mAlertDialogFragment = null;
		}

		mAlertDialogFragment = DialogUtil.showDialog(this, message, tagName);
		// Re-enables the list that onItemClick disabled before calling the API.
		mCheckingShopListView.setEnabled(true);
	}

	
	void getNearShopList(){
		// Both lookups use the same mLocation. The check-in tip shows only when at least one shop
		// lies within CHEKIN_SHOP_AREA.
		List<DisplayShop> shopList = MapUtil.getWithinShopList(mLocation, CHEKIN_SHOP_AREA, false);
		List<DisplayShop> displayShopList = MapUtil.getWithinShopList(mLocation, DISPLAY_MAP_SHOP_AREA, false);
		
		if ( (shopList != null) && (shopList.size() > 0) ) {
			showCheckInTip();
		} else {
			hideCheckInTip();
		}

		setResult(DisplayShop.convertToShopList(shopList), DisplayShop.convertToShopList(displayShopList));
	}
	
	void setResult(final List<Shop> shopList, List<Shop> displayShopList) {
		if (getView() == null) {
			return;
		}
		
		// The adapter gets today's history so it can mark shops already visited.
		mShopListAdapter.refreshList(checkInHistoryToday, shopList);
		displayMapShopList = displayShopList;
		
		if(mMapView == null){
			return;
		}
		
		// displayMapShopList is stored before this request, so onMapReady can draw its markers.
		mMapView.getMapAsync(this);
	}

	private void clickedFindShop() {
		SearchStoreFragment fragment = SearchStoreFragment_.builder().build();
		// Opens the search screen in search_container and moves the activity to tab 1.
		SceneManager_.getInstance_(getActivity()).sceneTransactionWithoutBack(fragment, 1, R.id.search_container);
		((MainActivity) getActivity()).changeTab(1);
	}

	/**
	 * actionbar title
	 */
	private void setActionBarTitle() {
		mActionBarRequest.setActionBarTitle(getString(R.string.checkin_tab));
	}

	@Override
	public void onResume() {
		super.onResume();

		// Map setup runs again on every resume, but only with fine-location permission.
		if (PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PermissionChecker.PERMISSION_GRANTED) {
			mMapView.getMapAsync(this);
		}

		// Connect the client.
		if (mLocationClient == null) {
			// Created once. onStart runs before onResume, so on the first start mLocationClient is
			// still null there; onStart connects it only on later starts.
			mLocationClient = MapUtil.connectLocationServices(getActivity(), this, this);
		}

		mMapView.onResume();
		mShopListAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void onDestroy() {
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		// Removes the listener that afterViews registered for MSG_CTL_RESTORE_SUCCESS.
		messageCenter.removeListener(this);
		super.onDestroy();
	}	
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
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
			// Pairs with connect() in onStart.
			mLocationClient.disconnect();
		}
		super.onStop();
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mMapView.onLowMemory();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		// The map runs in portrait and is paused in landscape.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			mMapView.onResume();
		} else {
			mMapView.onPause();
		}
		super.onConfigurationChanged(newConfig);
	}
	
	void hideCheckInTip() {
		if (getView() == null) {
			return;
		}
		
		mCheckInTipView.setVisibility(View.GONE);
	}
	
	void showCheckInTip() {
		if (getView() == null) {
			return;
		}
		
		mCheckInTipView.setVisibility(View.VISIBLE);
	}

	
	public void onItemClick(Shop shop) {
		mCheckinShop = shop;
		
		// The code "604" is also the dialog tag, so showErrorMessage replaces any 604 dialog
		// already open.
		if (mShopListAdapter.getCheckInMark(shop.getShopId())) {
			showErrorMessage(getString(R.string.response_error_604), "604");
			return;
		}
		
		/*
		 * Track checkin tag
		 */
		SiteCatalystUtil.trackStateCheckInResult(getActivity(), mCheckinShop.getShopName(pref));

		// Blocks further taps until a result or an error re-enables the list.
		mCheckingShopListView.setEnabled(false);
		checkin(mCheckinShop);
	}

	@Override
	public void onConnected(Bundle dataBundle) {
		LogUtil.d("onConnected");
		// MapUtil starts the location updates, with this fragment as the listener.
		MapUtil.onLocationConnected(getActivity(), mLocationClient, this);
	}
		
	@Override
	public void onConnectionSuspended(int i) {
		LogUtil.d("onConnectionSuspended i:" + i);
	}
	
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		LogUtil.d("onConnectionFailed connectionResult:" + connectionResult.toString());
		
	    // With no location service the check-in tip is hidden.
	    hideCheckInTip();
	    
	    // show the map error only once
	    if (! mErrorTip) {
		    DialogUtil.showDialog(this, getString(R.string.error_map));
		    mErrorTip = true;
	    }
	}

	@Override
	public void onLocationChanged(Location location) {
		if(mMapView == null){
			return;
		}	
		
		// Acts only on a change MapUtil judges significant. Moving the map needs googleMap from
		// onMapReady, and refreshing shops needs the loaded history.
		if(MapUtil.isJudgeLocationChange(getActivity(), location,  mLocation)){	
			if(googleMap == null){
				return;
			}
			mMapOptions.moveMap(googleMap, mLocation);		
			if(checkInHistoryToday == null){
				return;
			}
			getNearShopList();
		}			
	}
	
	protected void progress(boolean isVisible) {
		
		if (getView() == null) {
			return;
		}
		
		if (isVisible) {
			ProgressManager.show(getActivity());
		} else {
			ProgressManager.dismiss();
		}
	}
	
	void getHistoryListData() {
		progress(true);
		// Progress is shown only around this call, which returns the response directly.
		ResponseEntity<GetCheckInHistoryResponse> responseEntity = mApiHelper.getCheckInHistory(1, 100);
		progress(false);
		
		if (responseEntity == null || ! responseEntity.hasBody()) {
			return;
		}
		
		GetCheckInHistoryResponse history = responseEntity.getBody();
		
		checkInHistoryToday = new ArrayList<String>();
		
		// Today's date plus six zeros parses as midnight at the start of today, the cutoff for
		// today's check-ins.
		Date today = CommonUtil.convertDateFormat(CommonUtil.getSystemDate("yyyyMMdd") + "000000", "yyyyMMddHHmmss");
		
		List<CheckIn> historyList = history.getCheckIn();
		//CHECK TARGET DATE
		//only check today checkin item
		if(historyList == null){
			historyList = new ArrayList<>();
		}
		// Stops at the first entry older than midnight, so only leading entries count: newer
		// entries after an older one are skipped.
		for(CheckIn item:historyList){
			Date checkDate = CommonUtil.convertDateFormat(item.getCheckInDateTime(), "yyyyMMddHHmmss");
			if(checkDate.before(today)){
				break;
			}
			// Key is country id followed by shop code, joined with no separator.
			checkInHistoryToday.add(item.getCountryId() + item.getShopCd() );
		}
		
		// Runs even when history is empty, so the list and map still fill.
		getNearShopList();
	}	
	
	@Override
	public void onListenerExit() {
		
	}
	
	@Override
	public void getMessage(BaseMessage message) {
		switch (message.getMsgId()) {
		case MSG_CTL_RESTORE_SUCCESS: 
			
			// After a restore, history and the shop list are loaded again.
			getHistoryListData();			
			break;
		}
	}
	
	@Override
	public void onMapReady(GoogleMap map) {

		googleMap = map;
		if (googleMap != null) {
			googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
				@Override
				public void onMapLoaded() {
					// Hides the loading overlay once the map has finished loading.
					mLoadingMapView.setVisibility(View.INVISIBLE);
				}
			});

			googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
				@Override
				public boolean onMarkerClick(Marker marker) {
					// Returning true consumes the click, so the map's default marker behaviour
					// does not run.
					return true;
				}
			});
		}

		/* initialize MapOptions */
		mMapOptions = MapUtil.initDefault(getActivity(), googleMap, mLocation);

		// Markers appear only if setResult stored a shop list before the map became ready.
		if (displayMapShopList != null){
			MapUtil.addShopMarkerMuji(googleMap, displayMapShopList, pref);
		}
	}

}
