/*
 * Sets up a member with SettingsScreens.becomeMember and runs the startup manager's version check,
 * which brings the notice count. It then adds NavigationDrawerFragment_ to a plain
 * FragmentActivity and checks the header: name, birthday, hidden birthday button and unread count.
 * The avatar is tapped and the confirm dialog accepted. The gallery picker is answered with a PNG
 * served from a shadow content resolver. The stored avatar preference and the cached image file
 * are checked at the end.
 */
package hk.com.galdelin.android.app.fragment;

import static hk.com.galdelin.android.app.fragment.SettingsScreens.alert;
import static hk.com.galdelin.android.app.fragment.SettingsScreens.becomeMember;
import static hk.com.galdelin.android.app.fragment.SettingsScreens.dialogMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.manager.MujiStatusOfStartUpManager_;
import hk.com.galdelin.android.app.util.BitmapUtils;
import hk.com.galdelin.android.app.util.MujiPreference_;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The side menu's header for the replacement server's demo member: name, birthday, unread
 * notices, and a picture from the gallery as the avatar.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationDrawerFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Shared with the other settings tests through SettingsScreens.
        SettingsScreens.startServer();
    }

    @AfterClass
    public static void stopServer() {
        SettingsScreens.stopServer();
    }

    @Test
    public void showsTheMemberAndTakesAGalleryPictureAsTheAvatar() throws Exception {
        becomeMember("200000000017", "1234");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The drawer reads its counts from this manager, so the check must have answered before
        // the fragment is added.
        MujiStatusOfStartUpManager_ status = MujiStatusOfStartUpManager_.getInstance_(activity);
        status.setRootContext(activity);
        status.checkVersion();
        // The check runs off the main thread; the drawer reads its counts once it has answered.
        for (int i = 0; i < 100 && status.getResponse().getNoticeCount() == 0; i++) {
            // Polls at most 100 times at 50 ms, about five seconds; if the count is still 0 the
            // test goes on, and the notice badge checks below would then fail.
            Thread.sleep(50);
        }
        // commitNow attaches the fragment and builds its views at once, so the lookups below find
        // them.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, NavigationDrawerFragment_.builder().build()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Demo Member", ((TextView) activity.findViewById(R.id.mUserName)).getText().toString());
        // The birthday is built from the month and day strings of the resources, so the expected
        // text follows the test's locale.
        assertEquals("08" + activity.getString(R.string.month) + "15" + activity.getString(R.string.day),
                ((TextView) activity.findViewById(R.id.mUserAtribute)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.birthdayBtn).getVisibility());
        TextView notices = activity.findViewById(R.id.mNotificationHint);
        assertEquals(View.VISIBLE, notices.getVisibility());
        // The badge shows the same count the startup manager received.
        assertEquals(String.valueOf(status.getResponse().getNoticeCount()), notices.getText().toString());

        activity.findViewById(R.id.mUserHeadImg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the avatar first asks, through a dialog, whether to pick a local image.
        assertEquals(activity.getString(R.string.settings_local_image_save_tip), dialogMessage());
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records the picker request instead of starting it, so the test can answer
        // it.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 200 by 200 bitmap compressed to PNG stands as the gallery picture.
        Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Each time the app opens the URI it gets a fresh stream over the same bytes.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(picture,
                () -> new ByteArrayInputStream(png.toByteArray()));
        // Delivers the picker's result to the activity, which routes it to the drawer fragment.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picture));
        shadowOf(Looper.getMainLooper()).idle();

        // After the pick, the preference holds "Local" and the image is stored in the cache
        // directory as UserImg.
        assertEquals("Local", new MujiPreference_(activity).userImageUrl().get());
        assertNotNull(BitmapUtils.retrieveBitmap(activity.getCacheDir() + "/UserImg"));
    }
}
