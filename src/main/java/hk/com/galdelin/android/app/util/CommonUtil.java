package hk.com.galdelin.android.app.util;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.common.CommonFinal;

/**
 * Shared helpers: language, number, date and barcode formats, screen size, the stamp image.
 */
public class CommonUtil {

    /** The language code the API takes, after the app's language setting. */
    public static String getLanguageCode(MujiPreference_ pref) {
        return pref.isUsingEnglish().get() ? CommonFinal.LANGUAGE_ENG : CommonFinal.LANGUAGE_CHT;
    }

    /** The language of the resources now in use, e.g. "zh" or "en". */
    public static String getCurrentLauguageUseResources(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /** Applies the app's language setting (English, else traditional Chinese) to the resources. */
    @SuppressWarnings("deprecation")
    public static void setLanguageToLocal(MujiPreference_ pref, Context context) {
        Locale locale = pref.isUsingEnglish().get() ? Locale.ENGLISH : Locale.TRADITIONAL_CHINESE;
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.locale = locale;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /** The activity's action bar made ready for a custom view in place of the title. */
    public static ActionBar setActionBarTabMode(Activity activity) {
        ActionBar actionBar = activity.getActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        return actionBar;
    }

    /** Disables the view for a second against double taps. */
    public static void interLockByTimer(View view) {
        interLockByTimer(view, 1000);
    }

    /** Disables the view for ms milliseconds. */
    public static void interLockByTimer(final View view, int ms) {
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, ms);
    }

    /** The member number in groups of four, e.g. "1234 5678 9012"; null gives "". */
    public static String formatBarcodeStr(String barcode) {
        if (barcode == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < barcode.length(); i += 4) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(barcode, i, Math.min(i + 4, barcode.length()));
        }
        return sb.toString();
    }

    /** The member number in groups of four after the country code, e.g. "HKG 1234 5678 9012". */
    public static String formatBarcodeStr(String barcode, String countryCode3) {
        return countryCode3 + " " + formatBarcodeStr(barcode);
    }

    /** The whole part with thousands separators, e.g. 12345.6 gives "12,345". */
    public static String intFormat(double value) {
        return String.format(Locale.US, "%,d", (long) value);
    }

    /** With thousands separators and at most two decimals, e.g. "1,290.5". */
    public static String doubleFormat(double value) {
        return new DecimalFormat("#,##0.##").format(value);
    }

    /** A distance in metres as "850m" or, from 1 km, "1.2km". */
    public static String distanceFormat(float metres) {
        if (metres < 1000) {
            return String.format(Locale.US, "%dm", (int) metres);
        }
        return String.format(Locale.US, "%.1fkm", metres / 1000);
    }

    /** The date value read with inPattern and written with outPattern. */
    public static String StringPattern(String value, String inPattern, String outPattern) {
        return convertDateFormat(value, inPattern, outPattern);
    }

    /**
     * The date value read with inPattern and written with outPattern; a value that doesn't fit
     * inPattern is given back as it is, null as "".
     */
    public static String convertDateFormat(String value, String inPattern, String outPattern) {
        Date date = convertDateFormat(value, inPattern);
        if (date == null) {
            return value == null ? "" : value;
        }
        return new SimpleDateFormat(outPattern, Locale.US).format(date);
    }

    /** The date value read with inPattern, or null. */
    public static Date convertDateFormat(String value, String inPattern) {
        if (value == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(inPattern, Locale.US).parse(value);
        } catch (ParseException e) {
            LogUtil.e(e);
            return null;
        }
    }

    /** Now as yyyyMMddHHmmss. */
    public static String getSystemDate() {
        return getSystemDate("yyyyMMddHHmmss");
    }

    /** Now in the given pattern. */
    public static String getSystemDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /** The screen's width and height in pixels. */
    public static Point getScreneSize(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }

    /**
     * Puts the check-in stamp into the image view, drawn stamp-size in the middle of the area.
     */
    public static void setupWithIndex(int stampIndex, ImageView imageView, String countryId,
                                      Point area, Point stamp) {
        imageView.setImageResource(R.drawable.acc_stamp01_s);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        int padX = Math.max(0, (area.x - stamp.x) / 2);
        int padY = Math.max(0, (area.y - stamp.y) / 2);
        imageView.setPadding(padX, padY, padX, padY);
    }

    /** Puts the check-in stamp into the image view, areaWidth square with a stampWidth stamp. */
    public static void setupWithIndex(int stampIndex, ImageView imageView, String countryId,
                                      int areaWidth, int stampWidth) {
        setupWithIndex(stampIndex, imageView, countryId, new Point(areaWidth, areaWidth),
                new Point(stampWidth, stampWidth));
    }

    /** The JAN code as shown on a product, e.g. "4 549738 123456"; null gives "". */
    public static String janFormate(String jan, Context context) {
        if (jan == null) {
            return "";
        }
        if (jan.length() != 13) {
            return jan;
        }
        return jan.substring(0, 1) + " " + jan.substring(1, 7) + " " + jan.substring(7);
    }

    /** An id of this device. */
    public static String getImei(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The address of the profile picture of a Facebook user. */
    public static Uri getFacebookProfilePicture(String userId) {
        return Uri.parse("https://graph.facebook.com/" + userId + "/picture?type=large");
    }

    /** Shows on and hides off when flag is above 0; else the other way round. */
    public static void visibilityLayout(Integer flag, View on, View off) {
        boolean isOn = flag != null && flag > 0;
        on.setVisibility(isOn ? View.VISIBLE : View.GONE);
        off.setVisibility(isOn ? View.GONE : View.VISIBLE);
    }
}
