package hk.com.galdelin.android.app.fragment;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import hk.com.galdelin.android.app.AppHost;
import hk.com.galdelin.android.app.ModalActivity_;
import hk.com.galdelin.android.app.helper.MujiApiHelper_;
import hk.com.galdelin.android.app.manager.MujiAccountInfoManager_;
import hk.com.galdelin.android.app.model.api.GetAccountInfoResponse;
import hk.com.galdelin.android.app.model.api.RegistAccountResponse;
import hk.com.galdelin.android.app.util.MujiPreference_;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.ApiServer;

/**
 * What the settings screens' tests share: a screen opened in the modal the way the side menu
 * opens it, a member registered on the replacement server, and waiting for the screen's
 * background calls.
 */
final class SettingsScreens {

    private SettingsScreens() {
    }

    /**
     * Starts the replacement server and points the app at it. The account manager is a process
     * singleton holding an API client made for the server of an earlier test class, so it is
     * dropped to be made again for this one.
     */
    static void startServer() throws Exception {
        ApiServer.start(0);
        System.setProperty("api.root.url", ApiServer.rootUrl());
        AppHost.clearInstances(MujiAccountInfoManager_.class);
    }

    static void stopServer() {
        ApiServer.stop();
        System.clearProperty("api.root.url");
    }

    /** The modal showing the given screen, opened the way the side menu opens it. */
    static FragmentActivity open(Class<? extends Fragment> fragmentClass) {
        return open(ModalActivity_.intent(RuntimeEnvironment.getApplication()).fragmentClass(fragmentClass));
    }

    static FragmentActivity open(ModalActivity_.IntentBuilder_ modal) {
        FragmentActivity activity = Robolectric.buildActivity(ModalActivity_.class, modal.get()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Registers a new member and makes it this device's account. */
    static RegistAccountResponse registerMember() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RegistAccountResponse member = MujiApiHelper_.getInstance_(activity, null)
                .registAccount(null, null, "push-token-1").getBody();
        becomeMember(member.getBarcodeNo(), member.getBarcodePin());
        return member;
    }

    /** Makes the member this device's account, with its account info read and cached. */
    static GetAccountInfoResponse becomeMember(String barcodeNo, String pin) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MujiPreference_ prefs = new MujiPreference_(activity);
        prefs.barcodeNo().put(barcodeNo);
        prefs.barcodePin().put(pin);
        GetAccountInfoResponse account = MujiApiHelper_.getInstance_(activity, null).getAccountInfo().getBody();
        MujiAccountInfoManager_.getInstance_(activity).updateAccountInfoResponse(activity, account);
        return account;
    }

    /** Runs the main thread until the condition holds (background calls finish meanwhile). */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** The alert showing now that was opened last, or null. */
    static AlertDialog alert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && shown.get(i).isShowing()) {
                return (AlertDialog) shown.get(i);
            }
        }
        return null;
    }

    /** The message of the alert showing now, or null. */
    static String dialogMessage() {
        AlertDialog dialog = alert();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }
}
