// Stand-in for Google Play services maps (no tiles, no network): a marker image, kept as the
// drawable resource it was made from so that a test can read it back.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
