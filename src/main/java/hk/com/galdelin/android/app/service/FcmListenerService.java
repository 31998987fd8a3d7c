/*
 * Turns each incoming FCM data message into a system notification, unless push is disabled in
 * preferences. The title, message and target are read from the data map, and any missing key
 * becomes an empty string. The notification opens the main activity and carries the target as an
 * extra. Every notification uses the same id, so a new one replaces the one already shown.
 */
package hk.com.galdelin.android.app.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import hk.com.galdelin.android.app.MainActivity_;
import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.util.LogUtil;
import hk.com.galdelin.android.app.util.MujiPreference_;

import java.util.Map;

public class FcmListenerService extends FirebaseMessagingService {

    protected static final int NOTIFICATION_ID = 1;
    /**
     * These are key names in the message's data map, not display text; target is public so the
     * launched activity can read the same extra key.
     */
    protected static final String NOTIFICATION_TITLE = "text";
    protected static final String NOTIFICATION_MESSAGE = "message";
    public static final String NOTIFICATION_TARGET = "target";

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // With push turned off in the settings, nothing is shown.
        if (!new MujiPreference_(this).isEnablePush().get()) {
            return;
        }

        // Only the data map is read here; any notification payload fields on the message are
        // ignored.
        Map<String, String> data = message.getData();

        // Example: a message whose data holds only text=Sale yields the title Sale, an empty body
        // and an empty target.
        String messsageTitle = data.get(NOTIFICATION_TITLE) != null ? data.get(NOTIFICATION_TITLE).toString() : "";
        String messsageBody = data.get(NOTIFICATION_MESSAGE) != null ? data.get(NOTIFICATION_MESSAGE).toString() : "";
        String target = data.get(NOTIFICATION_TARGET) != null ? data.get(NOTIFICATION_TARGET).toString() : "";

        sendNotification(messsageTitle, messsageBody, target);
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param pMessageTitle notification title.
     * @param pMessageBody notification text.
     * @param pTarget target passed on to the launched activity.
     */
    protected void sendNotification(String pMessageTitle, String pMessageBody, String pTarget) {

        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service, which
        // is a non-activity context.
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(getApplicationContext().getPackageName(), MainActivity_.class.getName())
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Coming from onMessageReceived the target is never null, so even an empty target is put
        // as an extra.
        if (pTarget != null) {
            LogUtil.d("target :" + pTarget);
            intent.putExtra(NOTIFICATION_TARGET, pTarget);
        }

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every push. Its
        // extras are overwritten, so an older notification opens with the newest target. Android 12
        // and later require it to be immutable.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // On Android 8 and later the notification only appears if a channel with this id has
        // already been created.
        final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, getString(R.string.default_notification_channel_id));
        mBuilder.setContentTitle(pMessageTitle)
                .setContentText(pMessageBody)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(pMessageBody))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        // From Lollipop on, the status bar draws small icons as white silhouettes, hence the
        // separate white icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            mBuilder.setSmallIcon(R.drawable.ic_launcher_white);

        } else {

            mBuilder.setSmallIcon(R.drawable.ic_launcher);
        }


        try {

            // A failed decode of the large icon is caught, and the notification is still posted
            // without it.
            Bitmap bitmap_icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);

            if (bitmap_icon != null) {
                mBuilder.setLargeIcon(bitmap_icon);

            }

        } catch (IllegalArgumentException e) {
            e.printStackTrace();

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        // 通知（Notification）を作成
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFICATION_ID, mBuilder.build());

    }
}
