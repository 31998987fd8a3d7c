/*
 * Header layout holding a Google Maps MapView and a loading view; both fields are set after
 * inflation and are read through the two getters.
 */
package hk.com.galdelin.android.app.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.maps.MapView;

public class MapHeaderView extends LinearLayout {

	MapView mMapView;

	View mLoadingMapView;

	public MapHeaderView(Context context) {
		super(context);
	}
	
	public MapView getmMapView() {
		return mMapView;
	}

	public View getmLoadingMapView() {
		return mLoadingMapView;
	}
	
	
}
