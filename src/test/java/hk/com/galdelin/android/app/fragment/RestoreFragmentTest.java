/*
 * Tests the restore screen through the SettingsScreens helpers, which start and stop the server
 * for the class, register a fresh member, open a screen and read the newest dialog. Each test
 * registers a new member first, so the test can see whether a restore replaces that member's
 * barcode and PIN in the preferences or leaves them alone when the server refuses. type() fills
 * the ID and PIN fields and presses the register button, and the tests then poll with waitUntil
 * for the result dialog. The outcomes covered are: the passport link after a normal restore, the
 * modal finishing after a first restore from the introduction, a restore through a linked social
 * account, and the server's error 601 for a wrong PIN.
 */
package hk.com.galdelin.android.app.fragment;

import static hk.com.galdelin.android.app.fragment.SettingsScreens.alert;
import static hk.com.galdelin.android.app.fragment.SettingsScreens.becomeMember;
import static hk.com.galdelin.android.app.fragment.SettingsScreens.dialogMessage;
import static hk.com.galdelin.android.app.fragment.SettingsScreens.open;
import static hk.com.galdelin.android.app.fragment.SettingsScreens.registerMember;
import static hk.com.galdelin.android.app.fragment.SettingsScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import hk.com.galdelin.android.app.ModalActivity_;
import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.helper.MujiApiHelper_;
import hk.com.galdelin.android.app.msg.BaseMessage;
import hk.com.galdelin.android.app.msg.MessageCenter_;
import hk.com.galdelin.android.app.msg.MessageListenerDelegate;
import hk.com.galdelin.android.app.msg.MessageTable;
import hk.com.galdelin.android.app.util.MujiPreference_;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Restoring an account from the side menu's restore screen, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class RestoreFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SettingsScreens.startServer();
    }

    @AfterClass
    public static void stopServer() {
        SettingsScreens.stopServer();
    }

    private static void type(FragmentActivity activity, String id, String pin) {
        ((EditText) activity.findViewById(R.id.settings_restore_id_input)).setText(id);
        ((EditText) activity.findViewById(R.id.settings_restore_pin_input)).setText(pin);
        // The button is pressed right after both fields are filled, so the request carries the
        // values just typed.
        activity.findViewById(R.id.restore_mujicard_btn_regist).performClick();
    }

    @Test
    public void theDemoIdAndPinRestoreItsAccountAndOpenThePassport() throws Exception {
        // A different member is current before the restore, so the barcode checks below show that
        // the restore replaced it.
        registerMember();
        FragmentActivity activity = open(RestoreFragment_.class);
        final List<MessageTable> heard = new ArrayList<>();
        // Records each message posted under MSG_CTL_RESTORE_SUCCESS. It is registered before the
        // restore starts, so the success message cannot be missed; the next started activity is
        // read only after one has arrived.
        MessageCenter_.getInstance_(activity).registerListener(new MessageListenerDelegate() {
            @Override
            public void onListenerExit() {
            }

            @Override
            public void getMessage(BaseMessage msg) {
                heard.add(msg.getMsgId());
            }
        }, MessageTable.MSG_CTL_RESTORE_SUCCESS);

        type(activity, "200000000017", "1234");
        final String success = activity.getString(R.string.restore_success);
        // waitUntil polls until the success dialog shows, because the request runs in the
        // background.
        waitUntil(() -> success.equals(dialogMessage()));

        MujiPreference_ prefs = new MujiPreference_(activity);
        // The restored credentials are already saved before the dialog is confirmed.
        assertEquals("200000000017", prefs.barcodeNo().get());
        assertEquals("1234", prefs.barcodePin().get());
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !heard.isEmpty());
        Intent passport = shadowOf(activity).getNextStartedActivity();
        // Confirming a normal restore opens the passport through its deep link.
        assertEquals("galdelin-hkg://passport", passport.getDataString());
    }

    @Test
    public void aFirstRestoreFromTheIntroductionClosesTheModal() throws Exception {
        registerMember();
        // isFirstRestore(true) opens the screen as it is reached from the introduction.
        FragmentActivity activity = open(ModalActivity_.intent(RuntimeEnvironment.getApplication())
                .fragmentClass(RestoreFragment_.class).isFirstRestore(true));

        type(activity, "200000000017", "1234");
        final String success = activity.getString(R.string.restore_success);
        waitUntil(() -> success.equals(dialogMessage()));
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the positive button's handler run before the activity is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        // Unlike a normal restore, nothing is started; the modal just finishes.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aLinkedFacebookAccountRestoresItsMember() throws Exception {
        // This property sets the account that the stub social login returns. It is cleared in
        // finally, so later tests do not inherit it even if this one fails.
        System.setProperty("stub.facebook.account", "{\"id\":\"1001\",\"name\":\"Chan Tai Man\"}");
        try {
            // The demo member is made current and linked on the server to social id 1001, and then
            // a fresh member replaces it on the device, so only the link can bring the demo member
            // back.
            becomeMember("200000000017", "1234");
            MujiApiHelper_.getInstance_(RuntimeEnvironment.getApplication(), null).bindingAccount("1001", null, true);
            registerMember();
            MujiPreference_ prefs = new MujiPreference_(RuntimeEnvironment.getApplication());
            prefs.userImageUrl().put("Local");
            FragmentActivity activity = open(RestoreFragment_.class);

            // The social button starts the restore without any ID or PIN typed.
            activity.findViewById(R.id.restore_btn_social).performClick();
            final String success = activity.getString(R.string.restore_success);
            waitUntil(() -> success.equals(dialogMessage()));

            assertEquals("200000000017", prefs.barcodeNo().get());
            assertEquals("1234", prefs.barcodePin().get());
        } finally {
            System.clearProperty("stub.facebook.account");
        }
    }

    @Test
    public void aWrongPinShowsTheServersErrorAndKeepsTheAccount() throws Exception {
        // The member registered here is kept so the test can check that the failed restore leaves
        // it in place.
        String own = registerMember().getBarcodeNo();
        FragmentActivity activity = open(RestoreFragment_.class);

        type(activity, "200000000017", "9999");
        final String error = activity.getString(R.string.response_error_601);
        // The dialog shows the app's text for server error 601.
        waitUntil(() -> error.equals(dialogMessage()));

        assertEquals(own, new MujiPreference_(activity).barcodeNo().get());
        // The button is clickable again after the error, so the user can retry.
        assertTrue(activity.findViewById(R.id.restore_mujicard_btn_regist).isClickable());
    }
}
