// Stand-in for Firebase instance ids (no network): a service that calls onTokenRefresh, off the
// main thread, each time it is started with the INSTANCE_ID_EVENT action.
package com.google.firebase.iid;

import android.app.IntentService;
import android.content.Intent;

import com.google.firebase.FirebaseApp;

public class FirebaseInstanceIdService extends IntentService {

    static final String ACTION_INSTANCE_ID_EVENT = "com.google.firebase.INSTANCE_ID_EVENT";

    public FirebaseInstanceIdService() {
        super("FirebaseInstanceIdService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && ACTION_INSTANCE_ID_EVENT.equals(intent.getAction())) {
            onTokenRefresh();
        }
    }

    public void onTokenRefresh() {
    }
}
