/*
 * Stores a member's barcode number and PIN in the app preferences, opens the confirm-ID-and-PIN
 * screen through SettingsScreens.open, and checks the two text fields. The preferences are written
 * before the screen is opened so that the values are already stored when it shows them. The ID
 * field is expected to hold the number as CommonUtil.formatBarcodeStr formats it. The PIN field is
 * expected to hold the PIN exactly as stored.
 */
package hk.com.galdelin.android.app.fragment;

import static hk.com.galdelin.android.app.fragment.SettingsScreens.open;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.util.CommonUtil;
import hk.com.galdelin.android.app.util.MujiPreference_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The side menu's confirm-ID-and-PIN screen shows the stored pair.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfirmIdPinFragmentTest {

    @Test
    public void showsTheStoredIdAndPin() throws Exception {
        MujiPreference_ prefs = new MujiPreference_(RuntimeEnvironment.getApplication());
        prefs.barcodeNo().put("200000000017");
        prefs.barcodePin().put("1234");

        FragmentActivity activity = open(ConfirmIdPinFragment_.class);

        assertEquals(CommonUtil.formatBarcodeStr("200000000017"),
                ((TextView) activity.findViewById(R.id.settings_restore_id)).getText().toString());
        assertEquals("1234", ((TextView) activity.findViewById(R.id.settings_restore_pin)).getText().toString());
    }
}
