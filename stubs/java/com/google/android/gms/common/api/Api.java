// Stand-in for Google Play services (base): a service a GoogleApiClient connects to; it is told
// when that client disconnects, so it can drop what the client asked of it.
package com.google.android.gms.common.api;

public abstract class Api {

    protected abstract void onDisconnected(GoogleApiClient client);
}
