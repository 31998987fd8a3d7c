// Stand-in for Google Play services maps (no tiles, no network): a camera move, applied to the
// map's current camera position.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {

    CameraUpdate() {
    }

    abstract CameraPosition applyTo(CameraPosition current);
}
