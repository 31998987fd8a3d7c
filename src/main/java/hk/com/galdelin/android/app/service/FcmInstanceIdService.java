/*
 * When Firebase refreshes the Instance ID token, onTokenRefresh reads the new token and hands it
 * to sendDeviceToken. That method registers the token with the server only if a barcode number is
 * stored. It writes the token to the pushRegistrId preference only when the server's result code
 * is 0. The preference and API helper fields are filled by AndroidAnnotations injection.
 */
package hk.com.galdelin.android.app.service;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import hk.com.galdelin.android.app.helper.MujiApiHelper;
import hk.com.galdelin.android.app.model.api.MujiApiResponse;
import hk.com.galdelin.android.app.util.MujiPreference_;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EService;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;

@EService
public class FcmInstanceIdService extends FirebaseInstanceIdService {

    private static final String TAG = FcmInstanceIdService.class.getSimpleName();

    @Pref
    MujiPreference_ mujiPreference;
    
    @Bean
    MujiApiHelper mApiHelper;    

    /**
     * Called when the InstanceID token is updated.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token: " + refreshedToken);
        sendDeviceToken(refreshedToken);
    }

    public void sendDeviceToken(String deviceToken) {

        // アカウント設定していない場合、デバイストークンは登録しない
        if (mujiPreference.barcodeNo().get() == null || mujiPreference.barcodeNo().get().equals("")) {
            return;
        }

        // A null entity, a missing body or a nonzero result code leaves the saved token unchanged.
        ResponseEntity<MujiApiResponse> response = mApiHelper.registerPushId(deviceToken);
        if (response != null && response.hasBody() && response.getBody().getResultCode(this) == 0) {
            Log.d(TAG, "token : " + deviceToken);
            // プリファレンスにデバイストークンを保存
            mujiPreference.edit().pushRegistrId().put(deviceToken).apply();
        }
    }

}
