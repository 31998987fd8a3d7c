/*
 * The first getInstance_ call builds the instance and runs init on it; later calls, being
 * synchronized, return that same instance.
 */
package hk.com.galdelin.android.app.ui.aspect;

import android.content.Context;

/**
 * Process-wide singleton of VolleyAspect, built on the application context.
 */
public final class VolleyAspect_
    extends VolleyAspect
{

    private static VolleyAspect_ instance_;

    private VolleyAspect_(Context context) {
        mContext = context;
    }

    public static synchronized VolleyAspect_ getInstance_(Context context) {
        if (instance_ == null) {
            // The application context outlives any activity that a caller passes in.
            instance_ = new VolleyAspect_(context.getApplicationContext());
            instance_.init();
        }
        return instance_;
    }

}
