/*
 * Subclass that sets the activity field from the Context given to getInstance_ or rebind. When
 * that Context is not an Activity, it only logs a warning and leaves activity unset, and the
 * animation methods depend on it.
 */
package hk.com.galdelin.android.app.helper;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class FavoriteAnimationHelper_
    extends FavoriteAnimationHelper
{

    private Context context_;
    private Object rootFragment_;

    private FavoriteAnimationHelper_(Context context) {
        context_ = context;
        init_();
    }

    private FavoriteAnimationHelper_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static FavoriteAnimationHelper_ getInstance_(Context context) {
        return new FavoriteAnimationHelper_(context);
    }

    public static FavoriteAnimationHelper_ getInstance_(Context context, Object rootFragment) {
        return new FavoriteAnimationHelper_(context, rootFragment);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("FavoriteAnimationHelper", ("Due to Context class "+ context_.getClass().getSimpleName())+", the @RootContext Activity won't be populated");
        }
    }

    /**
     * Replaces the Context and reruns init_, so activity follows the new Context. The previous
     * value stays when the new Context is not an Activity.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
