/*
 * Holds one latitude and longitude pair as plain doubles, read and changed through getters and
 * setters.
 */
package hk.com.galdelin.android.app.helper.map;

/**
 * A position in degrees. Mutable: MapUtil.isJudgeLocationChange moves it in place.
 */
public class MyLocation {

	private double latitude;

	private double longitude;

	/**
	 * Nothing checks the values here, so any double is stored exactly as given, including NaN or
	 * an out-of-range angle.
	 */
	public MyLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
