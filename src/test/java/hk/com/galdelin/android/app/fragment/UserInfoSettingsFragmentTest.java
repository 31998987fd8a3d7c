/*
 * Drives the user info screen in the modal against the local API server, checking what reaches the
 * server through the API helper after each save. The first test saves a nickname, a mail address
 * and a birthday for a freshly registered member, then checks that the birthday is locked and that
 * a change is offered by mail. The second starts with no cached account and every account fetch
 * failing through an ApiProxy. It restores the server address and the account manager afterwards.
 */
package hk.com.galdelin.android.app.fragment;

import static hk.com.galdelin.android.app.fragment.SettingsScreens.alert;
import static hk.com.galdelin.android.app.fragment.SettingsScreens.dialogMessage;
import static hk.com.galdelin.android.app.fragment.SettingsScreens.open;
import static hk.com.galdelin.android.app.fragment.SettingsScreens.registerMember;
import static hk.com.galdelin.android.app.fragment.SettingsScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import hk.com.galdelin.android.app.ApiProxy;
import hk.com.galdelin.android.app.AppHost;
import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.helper.MujiApiHelper_;
import hk.com.galdelin.android.app.manager.MujiAccountInfoManager_;
import hk.com.galdelin.android.app.model.api.GetAccountInfoResponse;
import hk.com.galdelin.android.app.model.api.RegistAccountResponse;
import hk.com.galdelin.android.app.util.MujiPreference_;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ApiServer;

/**
 * Editing the member's own data from the side menu's user info screen, against the replacement
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoSettingsFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SettingsScreens.startServer();
    }

    @AfterClass
    public static void stopServer() {
        SettingsScreens.stopServer();
    }

    @Test
    public void savesNicknameMailAndABirthdaySetOnceThenOffersTheChangeByMail() throws Exception {
        RegistAccountResponse member = registerMember();
        FragmentActivity activity = open(UserInfoSettingsFragment_.class);

        ((EditText) activity.findViewById(R.id.user_info_edit_nickname)).setText("Chan Tai Man");
        ((EditText) activity.findViewById(R.id.user_info_edit_mail)).setText("tai.man@example.com");
        activity.findViewById(R.id.user_info_text_birth_select).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months count from 0, so 6 is July and the server later stores "0715".
        picker.updateDate(1980, 6, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.user_info_button_regist_account).performClick();
        // Saving with a new birthday first warns that it cannot be changed again; the save runs
        // only after the positive button.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.dialog_msg_birth_no_change), dialogMessage());
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final String saved = activity.getString(R.string.finish_update);
        // The toast comes when the update call returns in the background, so the test polls for
        // it.
        waitUntil(() -> saved.equals(ShadowToast.getTextOfLatestToast()));

        GetAccountInfoResponse account = MujiApiHelper_.getInstance_(activity, null).getAccountInfo().getBody();
        assertEquals("Chan Tai Man", account.getNickName());
        assertEquals("tai.man@example.com", account.getMailAddress());
        assertEquals("0715", account.getBirthday());
        // The device token given at registration survives the update.
        assertEquals("push-token-1", account.getDeviceToken());
        activity.findViewById(R.id.user_info_text_birth_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With the birthday already set, the tap shows this error instead of a date picker.
        assertEquals(activity.getString(R.string.birth_and_gender_regist_error), dialogMessage());
        activity.findViewById(R.id.user_info_edit_birthday_hint).performClick();
        // The hint starts a chooser, and the mail intent is its EXTRA_INTENT.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.mail_subject_birthday), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The mail body names the member's barcode number.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(member.getBarcodeNo()));
    }

    @Test
    public void withNoAccountCachedAndItsFetchFailingOpensWithRegisterOffAndSavesANickname() throws Exception {
        // Emptied so that opening the screen has no cached account info.
        AppHost.clearInstances(MujiAccountInfoManager_.class);
        ApiProxy proxy = new ApiProxy();
        System.setProperty("api.root.url", proxy.rootUrl());
        try {
            // 100 failures, so every getAccountInfo call in this test fails.
            proxy.failNext("getAccountInfo", 100);
            // The member's barcode number and PIN are written in one edit and applied.
            new MujiPreference_(RuntimeEnvironment.getApplication()).edit().barcodeNo().put("200000000017")
                    .barcodePin().put("1234").apply();
            FragmentActivity activity = open(UserInfoSettingsFragment_.class);
            // With no account info, the save button starts disabled.
            assertFalse(activity.findViewById(R.id.user_info_button_regist_account).isEnabled());

            ((EditText) activity.findViewById(R.id.user_info_edit_nickname)).setText("Lee Ka Yan");
            // After a nickname is typed, the click still ends in the saved toast.
            activity.findViewById(R.id.user_info_button_regist_account).performClick();
            final String saved = activity.getString(R.string.finish_update);
            waitUntil(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            proxy.stop();
            System.setProperty("api.root.url", ApiServer.rootUrl());
            // Cleared again so the manager made while the proxy was in place is not reused by
            // later tests.
            AppHost.clearInstances(MujiAccountInfoManager_.class);
        }
    }
}
