package hk.com.galdelin.android.app.util;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;

/**
 * @desc FCM PushUtil
 */
public class FcmPushUtil {
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	/**
	 * Check the device to make sure it has the Google Play Services APK. An
	 * out-of-date version is accepted. Otherwise, if the error is recoverable,
	 * display a dialog that allows users to resolve it.
	 */
	public static boolean checkPlayServices(Activity context) {
		// SUCCESS and SERVICE_VERSION_UPDATE_REQUIRED both return true. Any other code returns
		// false, and a resolution dialog is shown only for recoverable errors.
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(context);
		if (resultCode != ConnectionResult.SUCCESS
				&& resultCode != ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				// The request code 9000 comes back in the activity's onActivityResult.
				GooglePlayServicesUtil.getErrorDialog(resultCode, context,
						PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				LogUtil.i("Play Service not support");
			}
			return false;
		}

		return true;
	}

	public static String getFcmPushToken(Context context) {
		FirebaseApp.initializeApp(context);
		// getToken may return null while no token has been generated yet.
		return FirebaseInstanceId.getInstance().getToken();
	}

}
