// Stand-in for Google Play services location: hands requests on to Android's own LocationManager
// (GPS and network), so the position set on the device (or in Robolectric) is what the app gets.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FusedLocationProviderApi {

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Map<GoogleApiClient, List<android.location.LocationListener>> requests = new HashMap<>();

    FusedLocationProviderApi() {
    }

    /**
     * Listens to GPS and network on the main thread until the client disconnects. The last known
     * position (GPS, else network) comes first, as a fused provider gives a cached fix at once.
     */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
            final LocationListener listener) {
        LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        List<android.location.LocationListener> registered = requests.get(client);
        if (registered == null) {
            registered = new ArrayList<>();
            requests.put(client, registered);
        }
        Location last = null;
        List<String> present = manager.getAllProviders();
        for (String provider : PROVIDERS) {
            if (!present.contains(provider)) {
                continue;
            }
            android.location.LocationListener forward = listener::onLocationChanged;
            manager.requestLocationUpdates(provider, request.interval, 0, forward, Looper.getMainLooper());
            registered.add(forward);
            if (last == null) {
                last = manager.getLastKnownLocation(provider);
            }
        }
        if (last != null) {
            final Location first = last;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (requests.containsKey(client)) {
                    listener.onLocationChanged(first);
                }
            });
        }
    }

    void removeUpdates(GoogleApiClient client) {
        List<android.location.LocationListener> registered = requests.remove(client);
        if (registered == null) {
            return;
        }
        LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        for (android.location.LocationListener forward : registered) {
            manager.removeUpdates(forward);
        }
    }
}
