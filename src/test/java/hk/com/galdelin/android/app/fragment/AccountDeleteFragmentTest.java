/*
 * Drives the account deletion screen through the SettingsScreens helpers, which start one server
 * for the whole class, register a member and open a fragment in the modal. The first test confirms
 * the deletion, then checks that the introduction is started, that the stored id, PIN and intro
 * version are removed, and that a later account read for that member answers 601. The second test
 * holds back the background tasks queued by the confirmation, destroys the screen, then runs them,
 * to show the stored id is still cleared.
 */
package hk.com.galdelin.android.app.fragment;

import static hk.com.galdelin.android.app.fragment.SettingsScreens.alert;
import static hk.com.galdelin.android.app.fragment.SettingsScreens.open;
import static hk.com.galdelin.android.app.fragment.SettingsScreens.registerMember;
import static hk.com.galdelin.android.app.fragment.SettingsScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import hk.com.galdelin.android.app.AppHost;
import hk.com.galdelin.android.app.IntroduceActivity_;
import hk.com.galdelin.android.app.ModalActivity_;
import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.helper.MujiApiHelper_;
import hk.com.galdelin.android.app.model.api.RegistAccountResponse;
import hk.com.galdelin.android.app.util.MujiPreference_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Deleting the account from the side menu, against the replacement server, also when the screen is
 * left before the answer.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountDeleteFragmentTest {

    /**
     * One server serves every test in the class; it is started before the first test and stopped
     * after the last.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        SettingsScreens.startServer();
    }

    @AfterClass
    public static void stopServer() {
        SettingsScreens.stopServer();
    }

    @Test
    public void deletesTheAccountClearsTheStoredIdAndOpensTheIntroduction() throws Exception {
        RegistAccountResponse member = registerMember();
        final FragmentActivity activity = open(AccountDeleteFragment_.class);
        MujiPreference_ prefs = new MujiPreference_(activity);
        // Stored so the test can show that deletion removes the intro version as well.
        prefs.introduceVersion().put("1.1.12");

        activity.findViewById(R.id.select).performClick();
        activity.findViewById(R.id.delete_button).performClick();
        // Idling the main looper shows the confirmation alert before its button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final Intent[] next = new Intent[1];
        // Polls until the activity starts another screen; the one-element array lets the lambda
        // hand the intent out.
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);

        assertEquals(IntroduceActivity_.class.getName(), next[0].getComponent().getClassName());
        assertFalse(prefs.barcodeNo().exists());
        assertFalse(prefs.barcodePin().exists());
        assertFalse(prefs.introduceVersion().exists());
        // Putting the deleted member's id and PIN back makes the helper read that account, which
        // the server answers with 601.
        prefs.barcodeNo().put(member.getBarcodeNo());
        prefs.barcodePin().put(member.getBarcodePin());
        assertEquals(601, MujiApiHelper_.getInstance_(activity, null).getAccountInfo().getBody().getResultCode());
    }

    /** Leaving the screen before the deletion is answered still forgets the stored id. */
    @Test
    public void leavingBeforeTheAnswerStillClearsTheStoredId() throws Exception {
        registerMember();
        ActivityController<ModalActivity_> controller = Robolectric.buildActivity(ModalActivity_.class,
                ModalActivity_.intent(RuntimeEnvironment.getApplication()).fragmentClass(AccountDeleteFragment_.class).get())
                .setup();
        final MujiPreference_ prefs = new MujiPreference_(controller.get());
        controller.get().findViewById(R.id.select).performClick();
        controller.get().findViewById(R.id.delete_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Background tasks queued from here on are collected instead of run; the default executor
        // is put back right after the tap, so only the confirmation's tasks are held.
        final List<Runnable> held = AppHost.holdBackgroundTasks();
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);

        // The screen is paused, stopped and destroyed before any held task runs, so the answer
        // arrives with no live screen.
        controller.pause().stop().destroy();
        for (Runnable task : held) {
            task.run();
        }
        // The preference reader was made from the now destroyed activity and is still read
        // afterwards.
        waitUntil(() -> !prefs.barcodeNo().exists());
    }
}
