/*
 * Shows a MapView with shop markers around a starting location, drawn for one shop, for the shops
 * that stock an item, or for all shops. onCreateView finds mShop from shopId, passes lifecycle
 * calls on to the MapView and asks for the map. On its first run, onMapReady stores the GoogleMap,
 * centres the camera on mLocation and calls refreshMarkerData, which picks a mode and draws
 * markers. For all shops, setAllShoptData first sends the nearby shops with clearing and then
 * every shop in batches of ten. Each list goes through setMarkerDelay, which feeds it back into
 * onMapReady via the shared shopList, isShowConveni and isClear fields. mIsRunning and
 * mToInterrupted let a new all-shops pass stop an earlier one.
 */
package hk.com.galdelin.android.app.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.helper.map.MapUtil;
import hk.com.galdelin.android.app.helper.map.MyLocation;
import hk.com.galdelin.android.app.model.DisplayShop;
import hk.com.galdelin.android.app.model.api.JanItem;
import hk.com.galdelin.android.app.model.api.Shop;
import hk.com.galdelin.android.app.model.api.ShopStock;
import hk.com.galdelin.android.app.ui.AlertDialogFragment;
import hk.com.galdelin.android.app.util.DialogUtil;
import hk.com.galdelin.android.app.util.MujiPreference_;

import java.util.List;

public class DetailMapFragment extends Fragment implements
        AlertDialogFragment.OnAlertDialogClickListener, GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks, OnMapReadyCallback {

    /**
     * When set and no mShop was found, mode 2 draws the shops from this item's stock list.
     */
    JanItem currentItem;

    MujiPreference_ mujiPrefs;

    /**
     * Written by each list callback just before onMapReady reads it: true for the nearby list,
     * false for the batches that follow.
     */
    private boolean isClear;

    private Shop mShop;

    /**
     * Held so the menu dialog can be dismissed after a choice or on a configuration change.
     */
    private AlertDialog mMenuDialog;

    private MyLocation mLocation;

    MapView mMapView;

    private GoogleMap googleMap;

    View mLoadingMapView;

    /**
     * When both lat and lon are set, they take priority over the shop's position as the centre.
     */
    Double lat;

    Double lon;

    String shopId;

    Boolean isConveni;

    Boolean shopStock;

    String mMapShowRoute;

    String mMapShowLocation;

    /**
     * Stays null until a list callback from setMarkerDelay sets it, so earlier onMapReady runs
     * draw no list markers.
     */
    private List<Shop> shopList;

    /**
     * Null selects arrow markers in onMapReady; any non-null value selects addShopMarker with this
     * flag.
     */
    private Boolean isShowConveni;

    /**
     * Set after the first connection error, so repeated failures show the error dialog only once
     * while it stays true.
     */
    boolean mErrorTip = false;

    /**
     * Set by a new all-shops pass to ask the running one to stop; while it is true,
     * setMarkerDelay(isConveni, mode) drops requests.
     */
    boolean mToInterrupted = false;

    boolean mIsRunning = false;

    /**
     * Makes sure onMapReady calls refreshMarkerData only once, even though each list callback
     * calls onMapReady again.
     */
    private boolean mMarkersRequested = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_detail_map, container, false);

        // A null or empty shopId leaves mShop null, so the mode depends on currentItem.
        if (shopId != null && !shopId.isEmpty()) {
            mShop = Shop.getShopById(shopId);
        }

        mMapView = (MapView) rootView.findViewById(R.id.map_view);
        if (mMapView == null) {
            // Without a map view no map is set up, and every later setMarkerDelay call returns
            // early.
            return rootView;
        }
        // The MapView needs the saved state before any other call on it.
        mMapView.onCreate(savedInstanceState);

        mMapView.getMapAsync(this);

        // On a first view googleMap is still null here, so this call only sets mLocation.
        // onMapReady later uses mLocation for the camera, and draws the markers once.
        refreshMarkerData(isConveni);

        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only when rotation is enabled in preferences is an open menu dialog dismissed on a
        // configuration change.
        if (mujiPrefs.isEnableRotate().get()) {
            if (mMenuDialog != null) {
                mMenuDialog.dismiss();
                mMenuDialog = null;
            }
        }

    }

    /**
     * For example, with lat and lon null and mShop set, the centre is the shop's position and mode
     * 3 draws that one shop; with neither mShop nor currentItem, the centre comes from MapUtil's
     * rule and mode 1 draws all shops.
     */
    void refreshMarkerData(Boolean isConveni) {
        if (lat != null && lon != null) {
            mLocation = new MyLocation(lat, lon);
        } else if (mShop != null) {
            mLocation = new MyLocation(mShop.getLatitude(), mShop.getLongitude());
        } else {
            mLocation = MapUtil.getLocationByRule(getActivity().getBaseContext(), null);
        }

        if (mShop != null) {
            setMarkerDelay(isConveni, 3);
        } else if (currentItem != null) {
            setMarkerDelay(isConveni, 2);
        } else {
            setMarkerDelay(isConveni, 1);
        }
    }

    void setAllShoptData(Boolean isConveni) {
        // A pass that arrives while a stop is already pending returns at once instead of waiting
        // too.
        if (mIsRunning && mToInterrupted) {
            return;
        }
        if (!mIsRunning) {
            mIsRunning = true;
        } else {
            // Ask the running pass to stop and wait until it has finished
            mToInterrupted = true;
            // The running pass checks mToInterrupted after each 60 ms sleep between batches,
            // clears mIsRunning and returns, which ends this wait.
            while (mIsRunning) {
                try {
                    Thread.sleep(60);
                } catch (InterruptedException e) {
                }
            }
            mToInterrupted = false;
            mIsRunning = true;
        }

        // Shops within radius 10000 of mLocation go first with clearing on, so that they replace
        // any earlier markers.
        List<DisplayShop> shopWithinList = MapUtil.getWithinShopList(mLocation, 10000, isConveni);

        setMarkerDelay(isConveni, DisplayShop.convertToShopList(shopWithinList), true);
        
        List<Shop> list = Shop.getAll();
        if (list == null) {
            // mIsRunning is cleared before returning, so a later pass does not wait forever.
            mIsRunning = false;
            return;
        }

        // Add the remaining shops in batches of 10
        int size = list.size();
        // For example, with 25 shops the loop sends [0,10), [10,20) and [20,25), each appended
        // with clearing off.
        for (int startIdx = 0; startIdx < size; startIdx += 10) {

            try {
                Thread.sleep(60);
            } catch (InterruptedException e) {
            }

            // Checked before every batch, so a stop request takes effect within one batch.
            if (mToInterrupted) {
                mIsRunning = false;
                return;
            }

            int endIdx = startIdx + 10;
            // Caps the last batch at the list size so subList does not go past the end.
            if (endIdx > list.size()) {
                endIdx = list.size();
            }

            setMarkerDelay(isConveni, list.subList(startIdx, endIdx), false);
        }

        mIsRunning = false;
    }

    /**
     * Hands the list and flags to onMapReady through a callback of this call's own, so a later
     * call before the map answers does not take the place of this one's shops.
     */
    void setMarkerDelay(final Boolean isConveni, final List<Shop> shopList, final boolean isClear) {
        // After onDestroyView the MapView is null, so nothing is queued for a destroyed map.
        if(mMapView == null){
            return;
        }
        // Each call queues its own callback, and the values it captured are written to the fields
        // just before onMapReady reads them.
        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                DetailMapFragment.this.isShowConveni = isConveni;
                DetailMapFragment.this.shopList = shopList;
                DetailMapFragment.this.isClear = isClear;
                DetailMapFragment.this.onMapReady(googleMap);
            }
        });

    }

    void setMarkerDelay(Boolean isConveni, int mode) {

        if(mMapView == null){
            return;
        }
        // Before the first onMapReady the map is null and the request is dropped; onMapReady then
        // calls refreshMarkerData again.
        if(googleMap == null){
            return;
        }

        // While an earlier all-shops pass is being told to stop, requests in every mode are
        // ignored.
        if (mToInterrupted) {
            return;
        }

        switch (mode) {
            case 1:
                setAllShoptData(isConveni);
                break;
            case 2:
                // refreshMarkerData picks mode 2 only when currentItem is not null; with no stock
                // list, nothing is drawn.
                List<ShopStock> shopStocks = currentItem.getShops();
                if (shopStocks == null) {
                    return;
                }
                
                // Only stock entries within radius 10000 of mLocation are drawn.
                List<ShopStock> shopWithinList = MapUtil.extractWithinShopList(mLocation,
                        10000, shopStocks);
                MapUtil.addShopMarkerStock(googleMap, shopWithinList,
                        true, isConveni, true, mujiPrefs);
                break;
            case 3:
                MapUtil.addShopMarkerAtOne(googleMap, mShop,
                        true, false, mujiPrefs);
                break;
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDialogClick(int which, String tag) {
        // Only the positive button acts, starting a route to mShop; other buttons are ignored.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                MapUtil.searchRoute(getActivity(), mShop);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The MapView needs its host's resume, pause, low-memory and destroy calls passed on to
        // it.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();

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
    public void onDestroyView() {
        super.onDestroyView();
        if (mMapView != null) {
            mMapView.onDestroy();
            // Nulling the view makes later setMarkerDelay calls return early.
            mMapView = null;
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Shows the map error dialog only while mErrorTip is false.
        if (!mErrorTip) {
            DialogUtil.showDialog(this, getString(R.string.error_map));
            mErrorTip = true;
        }
    }

    void afterViews() {

    }

    /**
     * Called both by the MapView and by every setMarkerDelay callback, so each run sets the
     * listeners again and centres the camera again.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap= googleMap;
        if(googleMap != null){
            googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    // The loading overlay is hidden only once the map has finished loading.
                    mLoadingMapView.setVisibility(View.INVISIBLE);
                }
            });
            
            googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                
                @Override
                public void onInfoWindowClick(final Marker marker) {
                    
                    // The order of the menu items must match the cases below: 0 is the route, 1
                    // opens the location in Google Maps.
                    CharSequence[] menu = new CharSequence[] {
                            mMapShowRoute,
                            mMapShowLocation
                    };
                    
                    DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    MapUtil.searchRoute(getActivity(), marker);
                                    break;
                                case 1:
                                    MapUtil.showGoogleMap(getActivity(), marker);
                                    break;
                            }
                            // The dialog is dismissed and cleared after either choice, so the
                            // field never points to a closed dialog.
                            if (mMenuDialog != null) {
                                mMenuDialog.dismiss();
                                mMenuDialog = null;
                            }
                            
                        }
                    };
                    // Kept in mMenuDialog so that onConfigurationChanged or a later choice can
                    // close it.
                    mMenuDialog = DialogUtil.showListDialog(DetailMapFragment.this.getActivity(), null, menu,
                            onClickListener, true);

                }
                });
            
            
        }
        // Centres the camera only when refreshMarkerData has already set a location.
        if (mLocation != null) {
            MapUtil.initDefaultLarge(getActivity(), googleMap, mLocation);
        }

        // The markers asked for before the map was ready were dropped, so they are asked for
        // again now that it is.
        if (!mMarkersRequested) {
            mMarkersRequested = true;
            refreshMarkerData(isConveni);
        }
        
        // Draws the list handed over by the latest callback, with isClear deciding whether earlier
        // markers are cleared.
        if (this.shopList != null) {
            if (isShowConveni == null) {
                MapUtil.addShopMarkerIsArrow(googleMap, this.shopList, true,
                        isClear, mujiPrefs);
            } else {
                
                MapUtil.addShopMarker(googleMap, this.shopList, true,
                        isShowConveni, null, isClear, false, mujiPrefs);
            }
        }
        
        }
    }
