package hk.com.galdelin.android.app.ui.aspect;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Process-wide singleton bound to the application context, so one request queue serves every
 * screen.
 */
public final class VolleyAspect_ extends VolleyAspect {

    private Context context_;
    private static VolleyAspect_ instance_;

    private VolleyAspect_(Context context) {
        context_ = context;
    }

    public static VolleyAspect_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new VolleyAspect_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        mContext = context_;
        init();
    }
}
