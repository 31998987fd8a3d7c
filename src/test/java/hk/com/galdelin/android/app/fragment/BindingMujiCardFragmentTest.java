/*
 * Drives the member card screen, reached from the sign-up settings screen, against the class-wide
 * server from SettingsScreens. fillInTheCard opens the screen, types a card number and picks a
 * birthday in the date dialog; each test then presses register and waits for the update toast. The
 * retry test puts an ApiProxy in front of the server so one bindingAccount call fails, presses the
 * alert's retry button, and puts the server URL back in finally.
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
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import hk.com.galdelin.android.app.ApiProxy;
import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.helper.MujiApiHelper_;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ApiServer;

/**
 * Linking a member card, opened from the sign-up screen, against the replacement server; a
 * network error offers a retry.
 */
@RunWith(RobolectricTestRunner.class)
public class BindingMujiCardFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SettingsScreens.startServer();
    }

    @AfterClass
    public static void stopServer() {
        SettingsScreens.stopServer();
    }

    @Test
    public void linksTheCardToTheAccountAndSaysSo() throws Exception {
        registerMember();
        FragmentActivity activity = fillInTheCard("8800987654321098");
        activity.findViewById(R.id.restore_mujicard_btn_regist).performClick();
        final String saved = activity.getString(R.string.finish_update);
        waitUntil(() -> saved.equals(ShadowToast.getTextOfLatestToast()));

        // The link is checked by the server's account read for the member, whose instagram flag
        // then reads 1.
        assertEquals(Integer.valueOf(1),
                MujiApiHelper_.getInstance_(activity, null).getAccountInfo().getBody().getInstagramFlag());
    }

    @Test
    public void aNetworkErrorOffersARetryThatLinksTheCard() throws Exception {
        ApiProxy proxy = new ApiProxy();
        // The app is pointed at the proxy for this test only; finally restores the server's URL
        // for the other tests in the class.
        System.setProperty("api.root.url", proxy.rootUrl());
        try {
            registerMember();
            FragmentActivity activity = fillInTheCard("8800987654321099");
            // Armed after the card is filled in, so only the registration's bindingAccount call
            // fails.
            proxy.failNext("bindingAccount", 1);
            activity.findViewById(R.id.restore_mujicard_btn_regist).performClick();
            final String networkError = activity.getString(R.string.network_error);
            waitUntil(() -> networkError.equals(dialogMessage()));

            // The alert's positive button sends the link again.
            alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            final String saved = activity.getString(R.string.finish_update);
            waitUntil(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            proxy.stop();
            System.setProperty("api.root.url", ApiServer.rootUrl());
        }
    }

    /** The card screen opened from the sign-up screen, with a card number and a birthday given. */
    private static FragmentActivity fillInTheCard(String cardNo) {
        FragmentActivity activity = open(SignUpSettingsFragment_.class);
        activity.findViewById(R.id.sign_up_muji_card_button).performClick();
        // Idling lets the card screen appear before its fields are looked up.
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) activity.findViewById(R.id.restore_mujicard_edit_no_input)).setText(cardNo);
        activity.findViewById(R.id.restore_mujicard_layout_birth_select).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 6 is July.
        picker.updateDate(1990, 6, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the picked date reach the screen before the activity is handed back.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
