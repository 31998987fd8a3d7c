/*
 * Implemented by the activity to learn whether the startup status check succeeded.
 */
package hk.com.galdelin.android.app.listener;

public interface StatusOfStartUpCallback {
	
	public void statusOfStartUpSuccess();
	public void statusOfStartUpError();
}
