/*
 * Two stateless helpers that ask the Android package and activity managers about the app's own
 * package. One reads a string from the application's manifest meta-data, and the other scans the
 * running-process list for a process named exactly like the package.
 */
package hk.com.galdelin.android.app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.List;

public class MujiAppUtils {

    /**
     * Return the metadata of an application
     */
    public static String getMetaValue(Context context, String name) {
        String result = null;
        // A null context or key returns null before the package manager is touched.
        if (context == null || name == null) {
            return result;
        }

        ApplicationInfo ai;
        try {
            ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);

            // A missing meta-data bundle gives null, and so does a key that is absent or not
            // stored as a string, since Bundle.getString returns null in those cases.
            Bundle bundle = ai != null ? ai.metaData : null;
            result = bundle != null ? bundle.getString(name) : null;
        } catch (PackageManager.NameNotFoundException e) {
            // The failure is only logged, and result stays null.
            LogUtil.e("[NameNotFoundException]", e);
        }
        return result;
    }

    /**
     * Detect whether the application is running or not.
     */
    public static Boolean isRunning(Context context) {
        String processName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();

        // The return type is a boxed Boolean, so a null package name can be reported as null,
        // apart from false.
        if (processName == null) {
            return null;
        }

        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infos = activityManager
                .getRunningAppProcesses();

        // No process list counts as not running.
        if (infos == null) {
            return false;
        }

        for (ActivityManager.RunningAppProcessInfo info : infos) {
            // String equality means a process whose name has a suffix after the package name, such
            // as "pkg:remote", does not match.
            if (processName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
}
