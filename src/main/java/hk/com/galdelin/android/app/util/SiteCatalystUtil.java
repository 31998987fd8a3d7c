package hk.com.galdelin.android.app.util;

import android.content.Context;
import android.util.Log;

/**
 * Screen tracking. A plain stand-in: the analytics service it reported to is not had here, so it
 * only records each screen name in the log under the tag "SiteCatalyst".
 */
public class SiteCatalystUtil {

    private static final String TAG = "SiteCatalyst";

    public static void trackStateNormal(Context context, String state) {
        Log.d(TAG, state);
    }

    public static void trackStateCheckInResult(Context context, String shopName) {
        Log.d(TAG, "checkin:" + shopName);
    }

    public static void trackStateSearchItemCategory(Context context, String category, String jan) {
        Log.d(TAG, "search:item:" + category + (jan == null ? "" : ":" + jan));
    }

    public static void trackStateSearchItemFavory(Context context, String category, String jan) {
        Log.d(TAG, "favorite:item:" + category + ":" + jan);
    }

    public static void trackStateSearchItemResult(Context context, String keyword) {
        Log.d(TAG, "search:item:result:" + keyword);
    }

    public static void trackStateSearchShopResult(Context context, String keyword) {
        Log.d(TAG, "search:shop:result:" + keyword);
    }
}
