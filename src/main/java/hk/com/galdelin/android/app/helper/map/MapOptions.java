package hk.com.galdelin.android.app.helper.map;

import android.app.Activity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Settings for a map, set one by one (see the MapUtil.initDefault* methods) and then applied by
 * initMap. myLocationCenter decides whether moveMap follows the current position.
 */
public class MapOptions {

	private boolean compassEnabled;
	private boolean rotateGesturesEnabled;
	private boolean scrollGesturesEnabled;
	private boolean zoomGesturesEnabled;
	private boolean zoomControlsEnabled;
	private boolean myLocationBtnEnable;
	private boolean myLocationEnable;
	private boolean myLocationCenter;
	private int zoom;
	private int tilt;

	public void setCompassEnabled(boolean compassEnabled) {
		this.compassEnabled = compassEnabled;
	}

	public void setRotateGesturesEnabled(boolean rotateGesturesEnabled) {
		this.rotateGesturesEnabled = rotateGesturesEnabled;
	}

	public void setScrollGesturesEnabled(boolean scrollGesturesEnabled) {
		this.scrollGesturesEnabled = scrollGesturesEnabled;
	}

	public void setZoomGesturesEnabled(boolean zoomGesturesEnabled) {
		this.zoomGesturesEnabled = zoomGesturesEnabled;
	}

	public void setZoomControlsEnabled(boolean zoomControlsEnabled) {
		this.zoomControlsEnabled = zoomControlsEnabled;
	}

	public void setMyLocationBtnEnable(boolean myLocationBtnEnable) {
		this.myLocationBtnEnable = myLocationBtnEnable;
	}

	public void setMyLocationEnable(boolean myLocationEnable) {
		this.myLocationEnable = myLocationEnable;
	}

	public void setMyLocationCenter(boolean myLocationCenter) {
		this.myLocationCenter = myLocationCenter;
	}

	public void setZoom(int zoom) {
		this.zoom = zoom;
	}

	public void setTilt(int tilt) {
		this.tilt = tilt;
	}

	/**
	 * Applies the controls and gestures, and opens the map on the location (when there is one) at
	 * the set zoom and tilt.
	 */
	public void initMap(Activity activity, GoogleMap map, MyLocation location) {
		UiSettings settings = map.getUiSettings();
		settings.setCompassEnabled(compassEnabled);
		settings.setRotateGesturesEnabled(rotateGesturesEnabled);
		settings.setScrollGesturesEnabled(scrollGesturesEnabled);
		settings.setZoomGesturesEnabled(zoomGesturesEnabled);
		settings.setZoomControlsEnabled(zoomControlsEnabled);
		settings.setMyLocationButtonEnabled(myLocationBtnEnable);
		map.setMyLocationEnabled(myLocationEnable);

		if (location != null) {
			map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
					new LatLng(location.getLatitude(), location.getLongitude()), zoom, tilt, 0)));
		}
	}

	/**
	 * Centres the map on the location, keeping the zoom, when the map follows the current
	 * position.
	 */
	public void moveMap(GoogleMap map, MyLocation location) {
		if (!myLocationCenter || location == null) {
			return;
		}
		map.animateCamera(CameraUpdateFactory.newLatLng(
				new LatLng(location.getLatitude(), location.getLongitude())));
	}
}
