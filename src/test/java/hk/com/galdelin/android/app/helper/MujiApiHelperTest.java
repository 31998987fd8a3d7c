/*
 * Runs the app's API helper against the in-process ApiServer, whose root URL goes into the
 * api.root.url system property once before any test and is cleared once after all of them. Each
 * test builds a fresh FragmentActivity and a MujiPreference_ on it. The first test registers an
 * account, stores the returned barcode and pin in the preferences, and then reads the account back
 * with a call that takes no arguments. The second test stores a pin the server refuses and checks
 * both the result code and the AlertDialog the helper shows for it.
 */
package hk.com.galdelin.android.app.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.model.api.GetAccountInfoResponse;
import hk.com.galdelin.android.app.model.api.RegistAccountResponse;
import hk.com.galdelin.android.app.util.MujiPreference_;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.ApiServer;

/**
 * The app's API helper against the replacement server, started in process on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public class MujiApiHelperTest {

    private FragmentActivity activity;
    private MujiPreference_ prefs;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server pick a free port; rootUrl then reports the address it actually
        // bound.
        ApiServer.start(0);
        // Set before any helper instance is built in a test, so every call in this class reaches
        // this server.
        System.setProperty("api.root.url", ApiServer.rootUrl());
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
        // Cleared so test classes run later in the same JVM do not reach a server that is already
        // stopped.
        System.clearProperty("api.root.url");
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        prefs = new MujiPreference_(activity);
    }

    @Test
    public void registersAndReadsTheAccountBackWithTheStoredBarcode() {
        MujiApiHelper_ helper = MujiApiHelper_.getInstance_(activity, null);
        RegistAccountResponse registered = helper.registAccount(null, null, "push-token-1").getBody();
        assertEquals(0, registered.getResultCode(activity));
        assertTrue(registered.getBarcodeNo().length() >= 12);
        // getAccountInfo below takes no arguments, so the account can only be found through the
        // barcode and pin stored here.
        prefs.barcodeNo().put(registered.getBarcodeNo());
        prefs.barcodePin().put(registered.getBarcodePin());

        GetAccountInfoResponse account = helper.getAccountInfo().getBody();

        assertEquals(0, account.getResultCode(activity));
        assertEquals("push-token-1", account.getDeviceToken());
    }

    @Test
    public void aWrongPinGivesAnErrorCodeAndShowsItsMessage() {
        // This barcode is paired with a pin the server rejects, and the test expects result code
        // 601 for it.
        prefs.barcodeNo().put("200000000017");
        prefs.barcodePin().put("9999");

        GetAccountInfoResponse account = MujiApiHelper_.getInstance_(activity, null).getAccountInfo().getBody();

        assertEquals(601, account.getResultCode(activity));
        // The dialog is posted to the main looper rather than shown during the call, so the looper
        // must be idled before getLatestDialog can return it.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.response_error_601),
                shadowOf(dialog).getMessage().toString());
    }
}
