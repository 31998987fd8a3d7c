// Stand-in for Google Play services maps (no tiles, no network): a marker kept by its map, with
// its position, title, icon and whether its info window is open (one at a time per map).
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final LatLng position;
    private final String title;
    private final BitmapDescriptor icon;
    private final List<Marker> mapMarkers;
    private boolean infoWindowShown;

    /** Made by the map: mapMarkers is the map's own list, so one info window is open at a time. */
    public Marker(MarkerOptions options, List<Marker> mapMarkers) {
        this.position = options.position;
        this.title = options.title;
        this.icon = options.icon;
        this.mapMarkers = mapMarkers;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void showInfoWindow() {
        for (Marker marker : mapMarkers) {
            marker.infoWindowShown = false;
        }
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
