/*
 * Checks under Robolectric that the app's string resources load and that a barcode number stored
 * through MujiPreference_ reads back unchanged.
 */
package hk.com.galdelin.android.app;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import hk.com.galdelin.android.app.util.MujiPreference_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppResourcesTest {

    @Test
    public void appLoadsItsResourcesAndKeepsTheMemberIdInItsPreferences() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Member", context.getString(R.string.app_name));
        // The value is read back through a second MujiPreference_ rather than the writing object,
        // so the check goes through the preferences themselves.
        new MujiPreference_(context).edit().barcodeNo().put("123456789012").apply();
        assertEquals("123456789012", new MujiPreference_(context).barcodeNo().get());
    }
}
