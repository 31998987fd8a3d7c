package hk.com.galdelin.android.app.manager;

import android.content.Context;

/**
 * Process-wide singleton: the main screen and its fragments share one scene manager.
 */
public final class SceneManager_ extends SceneManager {

    private static SceneManager_ instance_;

    private SceneManager_() {
    }

    public static SceneManager_ getInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new SceneManager_();
        }
        return instance_;
    }
}
