package hk.com.galdelin.android.app;

import android.app.Application;

import com.activeandroid.ActiveAndroid;

import hk.com.galdelin.android.app.common.ShopInfoSerializer;
import hk.com.galdelin.android.app.model.api.Area;
import hk.com.galdelin.android.app.model.api.Country;
import hk.com.galdelin.android.app.model.api.Shop;
import hk.com.galdelin.android.app.model.api.ShopInfo;

import java.util.Arrays;

/**
 * Opens the local shop database with its models before any screen or service runs.
 */
public class MemberApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ActiveAndroid.initialize(this, Arrays.asList(Shop.class, ShopInfo.class, Area.class, Country.class),
                new ShopInfoSerializer());
    }
}
