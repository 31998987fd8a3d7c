/*
 * Builds and handles the one intent that asks for the shops changed since a date.
 * intent(context).getModifiedShopArray(date) stores the action name and the date under fixed keys,
 * and onHandleIntent matches that action and passes the date to the base class's
 * getModifiedShopArray.
 */
package hk.com.galdelin.android.app.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import hk.com.galdelin.android.app.helper.MujiApiHelper_;
import hk.com.galdelin.android.app.util.MujiPreference_;

import org.androidannotations.api.builder.ServiceIntentBuilder;

/**
 * Injects the preference and the API helper, and runs the action an intent from intent(...)
 * names on the service's worker thread.
 */
public final class MujiApiService_ extends MujiApiService {

    /**
     * Action name shared by the builder and onHandleIntent; if the two sides differ, the request
     * is ignored.
     */
    public static final String ACTION_GET_MODIFIED_SHOP_ARRAY = "getModifiedShopArray";
    public static final String UPDATE_DATE_EXTRA = "updateDate";

    @Override
    public void onCreate() {
        // Fields are filled before super.onCreate, so base code run from there already sees them.
        init_();
        super.onCreate();
    }

    private void init_() {
        mujiPreference = new MujiPreference_(this);
        mHelper = MujiApiHelper_.getInstance_(this, null);
        // afterInject runs only once both fields are set.
        afterInject();
    }

    public static MujiApiService_.IntentBuilder_ intent(Context context) {
        return new MujiApiService_.IntentBuilder_(context);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The base handling runs first for every intent, whatever its action.
        super.onHandleIntent(intent);
        String action = intent.getAction();
        // Any other action, or none, ends here with nothing more done.
        if (ACTION_GET_MODIFIED_SHOP_ARRAY.equals(action)) {
            Bundle extras = intent.getExtras();
            // A missing extra gives a null date, which is passed on as is.
            String updateDate = extras.getString(UPDATE_DATE_EXTRA);
            super.getModifiedShopArray(updateDate);
        }
    }

    public static class IntentBuilder_
        extends ServiceIntentBuilder<MujiApiService_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, MujiApiService_.class);
        }

        /**
         * Sets both the action and the date extra on the same intent.
         */
        public MujiApiService_.IntentBuilder_ getModifiedShopArray(String updateDate) {
            action(ACTION_GET_MODIFIED_SHOP_ARRAY);
            super.extra(UPDATE_DATE_EXTRA, updateDate);
            return this;
        }

    }

}
