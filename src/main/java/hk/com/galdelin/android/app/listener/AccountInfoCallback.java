/*
 * Implemented by a Context to learn whether an account-info fetch succeeded or failed.
 */
package hk.com.galdelin.android.app.listener;

public interface AccountInfoCallback {
	
	public void getAccountInfoSuccess();
	public void getAccountInfoError();
}
