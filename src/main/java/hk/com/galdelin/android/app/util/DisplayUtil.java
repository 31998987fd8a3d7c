package hk.com.galdelin.android.app.util;

import android.content.Context;

public class DisplayUtil {

    /** The display width in pixels. */
    public static int getDispW(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The side of the square user image: a third of the display width. */
    public static int getImageWidth(Context context) {
        return getDispW(context) / 3;
    }
}
