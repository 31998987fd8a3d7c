/*
 * Callback for the end of a login: success, or failure carrying an integer code.
 */
package hk.com.galdelin.android.app.listener;

public interface FacebookLoginFinishCallback {
	
	public void loginSuccess();
	public void loginFaild(int message_code);
}
