/*
 * Checks the side menu's push settings screen, opened through SettingsScreens.open, with no
 * server. The first test flips the push and rotation toggles. It reads the results back from the
 * preferences, from a push handed straight to FcmListenerService, from the activity's requested
 * orientation, and from the over_view container after simulated configuration changes. The second
 * test turns off the GPS provider in the shadow LocationManager before the screen opens. Tapping
 * the location toggle then shows the dialog asking to open the location settings, which is read
 * through SettingsScreens.dialogMessage.
 */
package hk.com.galdelin.android.app.fragment;

import static hk.com.galdelin.android.app.fragment.SettingsScreens.dialogMessage;
import static hk.com.galdelin.android.app.fragment.SettingsScreens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentActivity;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.service.FcmListenerService;
import hk.com.galdelin.android.app.util.MujiPreference_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The side menu's push settings: the toggles keep their settings, push off silences pushes,
 * rotation lets the screen turn and shows the member card in landscape, and takes it away
 * upright again.
 */
@RunWith(RobolectricTestRunner.class)
public class PushSettingFragmentTest {

    @Test
    public void theTogglesSaveTheirSettingsPushOffShowsNoPushAndRotationShowsTheCardInLandscape() throws Exception {
        FragmentActivity activity = open(PushSettingFragment_.class);
        MujiPreference_ prefs = new MujiPreference_(activity);
        ToggleButton push = activity.findViewById(R.id.push_setting_toggle_push);
        ToggleButton rotate = activity.findViewById(R.id.push_setting_toggle_rotate);
        // The toggle starts from the saved preference, whatever value earlier runs left there.
        assertEquals(prefs.isEnablePush().get(), push.isChecked());

        // setChecked fires the toggles' change listeners, and those listeners write the
        // preferences asserted below.
        push.setChecked(false);
        rotate.setChecked(true);

        assertFalse(prefs.isEnablePush().get());
        // Push off: a push that comes in shows nothing.
        Robolectric.buildIntentService(FcmListenerService.class, new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("text", "New coupons")).create().handleIntent();
        // With push off, the notification manager holds no notifications at all.
        assertTrue(shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
        assertTrue(prefs.isEnableRotate().get());
        // With rotation on, the activity no longer asks for a fixed orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        // The current configuration is copied so that only the orientation differs, and the
        // activity's handler is called directly with it.
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        activity.onConfigurationChanged(landscape);
        // Idling the main looper runs the posted fragment transaction before the container is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.over_view) instanceof IDCardFragment_);
        Configuration portrait = new Configuration(landscape);
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        activity.onConfigurationChanged(portrait);
        shadowOf(Looper.getMainLooper()).idle();
        // Upright again, the card fragment has been removed from over_view.
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.over_view));
        rotate.setChecked(false);
        assertFalse(prefs.isEnableRotate().get());
        // Rotation off pins the activity to portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void withGpsOffTheFirstTapOnTheLocationToggleAsksToOpenTheLocationSettings() {
        // GPS must be off before the screen opens, so the location toggle starts unchecked, as
        // asserted below.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        FragmentActivity activity = open(PushSettingFragment_.class);
        ToggleButton place = activity.findViewById(R.id.push_setting_toggle_place);
        assertFalse(place.isChecked());

        place.performClick();
        // The dialog appears only after posted work on the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.open_location_settings), dialogMessage());
    }
}
