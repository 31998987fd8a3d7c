package com.activeandroid.util;

/**
 * Stands in for ActiveAndroid's log switch (see com.activeandroid.ActiveAndroid): while enabled,
 * each query's SQL is written to the Android log before it runs.
 */
public final class Log {
    private static final String TAG = "ActiveAndroid";
    private static boolean sEnabled;

    private Log() {
    }

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static void v(String message) {
        if (sEnabled) {
            android.util.Log.v(TAG, message);
        }
    }
}
