package hk.com.galdelin.android.app.util;

import android.util.Log;

import hk.com.galdelin.android.app.BuildConfig;

/**
 * Logging under one tag. Debug and info lines are written only in debug builds; warnings and
 * errors always.
 */
public class LogUtil {
    private static final String TAG = "MemberApp";

    public static void d(String msg) {
        if (BuildConfig.DEBUG) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (BuildConfig.DEBUG) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void e(String msg, Throwable e) {
        Log.e(TAG, String.valueOf(msg), e);
    }
}
