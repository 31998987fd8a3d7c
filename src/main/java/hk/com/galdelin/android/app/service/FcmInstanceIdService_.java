package hk.com.galdelin.android.app.service;

import hk.com.galdelin.android.app.helper.MujiApiHelper_;
import hk.com.galdelin.android.app.util.MujiPreference_;

/**
 * Subclass that injects the preference and the API helper when the service is created. The
 * platform starts it when the push token changes.
 */
public final class FcmInstanceIdService_ extends FcmInstanceIdService {

    @Override
    public void onCreate() {
        init_();
        super.onCreate();
    }

    private void init_() {
        mujiPreference = new MujiPreference_(this);
        mApiHelper = MujiApiHelper_.getInstance_(this, null);
    }
}
