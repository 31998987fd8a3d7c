// Stand-in for Google Play services location: the location service a GoogleApiClient connects
// to, and its fused location API (see FusedLocationProviderApi).
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class LocationServices {

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    /** A client's location updates end when it disconnects. */
    public static final Api API = new Api() {
        @Override
        protected void onDisconnected(GoogleApiClient client) {
            FusedLocationApi.removeUpdates(client);
        }
    };

    private LocationServices() {
    }
}
