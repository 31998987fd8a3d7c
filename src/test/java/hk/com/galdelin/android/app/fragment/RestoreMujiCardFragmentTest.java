/*
 * Tests restoring an account by card number and birthday. enterCard opens the restore screen,
 * switches to the card screen, types the number, picks a birthday in the date picker and presses
 * the register button; each test then waits for a dialog or for a preference to change. One test
 * restores the demo card and follows the positive button to the passport link. Another holds the
 * background request until back has closed the screen and checks that the restore is still saved.
 * The third uses an unknown card to get error 606 with the progress view hidden.
 */
package hk.com.galdelin.android.app.fragment;

import static hk.com.galdelin.android.app.fragment.SettingsScreens.alert;
import static hk.com.galdelin.android.app.fragment.SettingsScreens.dialogMessage;
import static hk.com.galdelin.android.app.fragment.SettingsScreens.open;
import static hk.com.galdelin.android.app.fragment.SettingsScreens.registerMember;
import static hk.com.galdelin.android.app.fragment.SettingsScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.util.MujiPreference_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Restoring an account by member card and birthday, opened from the restore screen, against the
 * replacement server (the demo member's card is 8800123456789012).
 */
@RunWith(RobolectricTestRunner.class)
public class RestoreMujiCardFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SettingsScreens.startServer();
    }

    @AfterClass
    public static void stopServer() {
        SettingsScreens.stopServer();
    }

    /** The card screen from the restore screen, with the card number and a birthday entered. */
    private static FragmentActivity enterCard(String cardNo) throws Exception {
        FragmentActivity activity = open(RestoreFragment_.class);
        activity.findViewById(R.id.restore_btn_mujicard).performClick();
        // Idling commits the card screen's fragment transaction, so its views exist before they
        // are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.restore_mujicard_edit_no_input)).setText(cardNo);
        activity.findViewById(R.id.restore_mujicard_layout_birth_select).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument of updateDate is zero-based, so 7 picks the eighth month.
        picker.updateDate(1990, 7, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the picker's callback write the chosen birthday into the screen before
        // registering.
        shadowOf(Looper.getMainLooper()).idle();
        // This click only starts the request; enterCard returns without waiting for the answer.
        activity.findViewById(R.id.restore_mujicard_btn_regist).performClick();
        return activity;
    }

    @Test
    public void theDemoCardRestoresItsMemberAndOpensThePassport() throws Exception {
        registerMember();
        FragmentActivity activity = enterCard("8800123456789012");
        final String success = activity.getString(R.string.restore_success);
        waitUntil(() -> success.equals(dialogMessage()));

        MujiPreference_ prefs = new MujiPreference_(activity);
        assertEquals("200000000017", prefs.barcodeNo().get());
        assertEquals("1234", prefs.barcodePin().get());
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("galdelin-hkg://passport", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aRestoreAnsweredOnceTheScreenIsClosedIsStillKept() throws Exception {
        registerMember();
        List<Runnable> held = new ArrayList<Runnable>();
        // While this executor is set, background tasks are queued in held instead of run. The
        // default is restored in finally, so later tests run normally even if enterCard throws.
        BackgroundExecutor.setExecutor(held::add);
        FragmentActivity activity;
        try {
            activity = enterCard("8800123456789012");
        } finally {
            BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
        }
        // The request is made while the screen stands; its answer comes once back has closed it.
        held.forEach(Runnable::run);
        // A back press is a key down followed by a key up; both are sent so the activity treats it
        // as a full press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        MujiPreference_ prefs = new MujiPreference_(activity);
        // Polls, because the restore is saved asynchronously after the screen has closed.
        waitUntil(() -> "200000000017".equals(prefs.barcodeNo().get()));
        assertEquals("1234", prefs.barcodePin().get());
    }

    @Test
    public void anUnknownCardShowsTheServersErrorAndStopsLoading() throws Exception {
        // The member registered here must stay in place, since the server rejects the card.
        String own = registerMember().getBarcodeNo();
        FragmentActivity activity = enterCard("1111222233334444");
        // The dialog shows the app's text for server error 606.
        final String error = activity.getString(R.string.response_error_606);
        waitUntil(() -> error.equals(dialogMessage()));

        assertEquals(own, new MujiPreference_(activity).barcodeNo().get());
        // After the error the progress view is hidden again, so the screen is not left loading.
        assertEquals(View.GONE, activity.findViewById(R.id.main_progress_view).getVisibility());
    }
}
