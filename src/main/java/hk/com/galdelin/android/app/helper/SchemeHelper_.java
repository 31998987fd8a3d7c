package hk.com.galdelin.android.app.helper;

import android.content.Context;

/**
 * A new SchemeHelper for each caller; it holds no state.
 */
public final class SchemeHelper_ extends SchemeHelper {

    private SchemeHelper_(Context context) {
    }

    public static SchemeHelper_ getInstance_(Context context) {
        return new SchemeHelper_(context);
    }
}
