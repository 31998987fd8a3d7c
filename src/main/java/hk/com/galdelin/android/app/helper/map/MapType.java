package hk.com.galdelin.android.app.helper.map;

/**
 * The map provider the app uses (Constants.MAP_FLAG).
 */
public enum MapType {
	GOOGLE_MAP
}
