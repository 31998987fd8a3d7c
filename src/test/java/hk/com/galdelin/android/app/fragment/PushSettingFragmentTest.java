package hk.com.galdelin.android.app.fragment;

import static hk.com.galdelin.android.app.fragment.SettingsScreens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentActivity;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.util.MujiPreference_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The side menu's push settings: the toggles keep their settings, rotation lets the screen turn
 * (for the landscape member card).
 */
@RunWith(RobolectricTestRunner.class)
public class PushSettingFragmentTest {

    @Test
    public void theTogglesSaveTheirSettingsAndRotationFreesTheOrientation() throws Exception {
        FragmentActivity activity = open(PushSettingFragment_.class);
        MujiPreference_ prefs = new MujiPreference_(activity);
        ToggleButton push = activity.findViewById(R.id.push_setting_toggle_push);
        ToggleButton rotate = activity.findViewById(R.id.push_setting_toggle_rotate);
        assertEquals(prefs.isEnablePush().get(), push.isChecked());

        push.setChecked(!push.isChecked());
        rotate.setChecked(true);

        assertEquals(push.isChecked(), prefs.isEnablePush().get());
        assertTrue(prefs.isEnableRotate().get());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        rotate.setChecked(false);
        assertFalse(prefs.isEnableRotate().get());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }
}
