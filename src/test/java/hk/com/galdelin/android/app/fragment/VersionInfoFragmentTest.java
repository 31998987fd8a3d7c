/*
 * Opens the version screen through SettingsScreens.open in a Robolectric activity, then checks
 * that its version_text view reads "Version " followed by the versionName that VersionUtil takes
 * from the activity's package info.
 */
package hk.com.galdelin.android.app.fragment;

import static hk.com.galdelin.android.app.fragment.SettingsScreens.open;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.util.VersionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The side menu's version screen shows the app's version name.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionInfoFragmentTest {

    @Test
    public void showsTheVersionName() throws Exception {
        FragmentActivity activity = open(VersionInfoFragment_.class);

        // The expected text is built from the same package info the screen reads, so the test
        // holds whatever version the build carries.
        assertEquals("Version " + VersionUtil.getPackageInfo(activity).versionName,
                ((TextView) activity.findViewById(R.id.version_text)).getText().toString());
    }
}
