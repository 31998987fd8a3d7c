// Stand-in for Google Play services (base): result codes. The stand-in's services are always
// there, so it never reports a failed connection.
package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SUCCESS = 0;
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;

    private ConnectionResult() {
    }
}
