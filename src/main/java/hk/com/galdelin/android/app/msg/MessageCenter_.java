/*
 * Singleton subclass that builds the one MessageCenter on the first getInstance_ call and runs
 * init, so its map exists before any use.
 */
package hk.com.galdelin.android.app.msg;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MessageCenter_
    extends MessageCenter
{

    private Context context;
    private Object rootFragment;
    private static MessageCenter_ instance;

    private MessageCenter_(Context context) {
        this.context = context;
    }

    private MessageCenter_(Context context, Object rootFragment) {
        this.context = context;
        this.rootFragment = rootFragment;
    }

    public static MessageCenter_ getInstance_(Context context) {
        if (instance == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Keeping the application context, not the caller's, avoids holding an activity for
            // the singleton's lifetime; the notifier is cleared during construction and restored
            // afterwards.
            instance = new MessageCenter_(context.getApplicationContext());
            instance.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private void init_() {
        init();
    }

}
