package hk.com.galdelin.android.app;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.activeandroid.ActiveAndroid;

import hk.com.galdelin.android.app.common.ShopInfoSerializer;
import hk.com.galdelin.android.app.model.api.Area;
import hk.com.galdelin.android.app.model.api.Country;
import hk.com.galdelin.android.app.model.api.Shop;
import hk.com.galdelin.android.app.model.api.ShopInfo;

import java.util.Arrays;

/**
 * Opens the local shop database with its models before any screen or service runs, and makes the
 * notification channel that pushes are shown on.
 */
public class MemberApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ActiveAndroid.initialize(this, Arrays.asList(Shop.class, ShopInfo.class, Area.class, Country.class),
                new ShopInfoSerializer());
        // Pushes are shown on this channel (FcmListenerService); Android 8 and later need it made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    getString(R.string.default_notification_channel_id), getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
    }
}
