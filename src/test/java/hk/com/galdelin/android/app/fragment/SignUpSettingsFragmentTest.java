/*
 * Drives the sign-up screen inside the modal against the local API server, with the social account
 * to link given as JSON through the stub.facebook.account system property. Each test registers a
 * fresh member, opens the screen, taps the social login button and follows the dialogs it raises,
 * polling the main looper while the background calls finish. Two tests put an ApiProxy in front of
 * the server through api.root.url to make one named call fail. They put the server's address back
 * in a finally block, so later tests talk to the server directly.
 */
package hk.com.galdelin.android.app.fragment;

import static hk.com.galdelin.android.app.fragment.SettingsScreens.alert;
import static hk.com.galdelin.android.app.fragment.SettingsScreens.dialogMessage;
import static hk.com.galdelin.android.app.fragment.SettingsScreens.open;
import static hk.com.galdelin.android.app.fragment.SettingsScreens.registerMember;
import static hk.com.galdelin.android.app.fragment.SettingsScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.facebook.AccessToken;
import com.google.gson.Gson;

import hk.com.galdelin.android.app.ApiProxy;
import hk.com.galdelin.android.app.ModalActivity_;
import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.helper.MujiApiHelper_;
import hk.com.galdelin.android.app.manager.CustomProgressDialog;
import hk.com.galdelin.android.app.model.BindResultModel;
import hk.com.galdelin.android.app.model.api.GetAccountInfoResponse;
import hk.com.galdelin.android.app.util.MujiPreference_;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.ApiServer;

/**
 * Linking a Facebook account from the side menu's sign-up screen, through the Facebook stand-in,
 * against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpSettingsFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // The shared start also drops the cached account manager, so its API client is made again
        // for this class's server address.
        SettingsScreens.startServer();
    }

    @AfterClass
    public static void stopServer() {
        SettingsScreens.stopServer();
    }

    @After
    public void logOut() {
        // Runs after every test, so each test's first tap starts with no social account set and no
        // current access token.
        System.clearProperty("stub.facebook.account");
        AccessToken.setCurrentAccessToken(null);
    }

    @Test
    public void linksTheFacebookAccountWithItsBirthdayNameAndGender() throws Exception {
        System.setProperty("stub.facebook.account",
                "{\"id\":\"1001\",\"name\":\"Chan Tai Man\",\"birthday\":\"07/15/1990\",\"gender\":\"male\"}");
        // A fresh member per test, so its server account starts unlinked.
        String barcodeNo = registerMember().getBarcodeNo();
        FragmentActivity activity = open(SignUpSettingsFragment_.class);
        new MujiPreference_(activity).userImageUrl().put("Local");
        // The passport line is the string resource formatted with the member's barcode number,
        // which shows the screen read the registered account.
        assertEquals(activity.getString(R.string.settings_passport_id, barcodeNo),
                ((TextView) activity.findViewById(R.id.muji_passport_id)).getText().toString());

        activity.findViewById(R.id.sign_up_social_login_button).performClick();
        final String useBirthday = activity.getString(R.string.dialog_msg_birth_no_again);
        // The birthday confirmation comes only after the social account has been read in the
        // background, so the test polls for its message instead of idling once.
        waitUntil(() -> useBirthday.equals(dialogMessage()));
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final ImageView mark = activity.findViewById(R.id.social_login_image_view);
        // Done when the ImageView's drawable was created from acc_check; polling on it waits for
        // the bind call to finish.
        waitUntil(() -> shadowOf(mark.getDrawable()).getCreatedFromResId() == R.drawable.acc_check);

        // Read back from the server: "07/15/1990" is kept as month and day only, "0715", the name
        // becomes the nickname and "male" becomes gender 1.
        GetAccountInfoResponse account = MujiApiHelper_.getInstance_(activity, null).getAccountInfo().getBody();
        assertEquals(Integer.valueOf(1), account.getFacebookFlag());
        assertEquals("0715", account.getBirthday());
        assertEquals("Chan Tai Man", account.getNickName());
        assertEquals(Integer.valueOf(1), account.getGender());

        // A second tap on a linked account shows the already-linked hint at once, so one idle of
        // the main looper is enough.
        activity.findViewById(R.id.sign_up_social_login_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.dialog_already_link_hint), dialogMessage());
    }

    @Test
    public void aNetworkErrorWhileLinkingOffersARetryThatLinks() throws Exception {
        System.setProperty("stub.facebook.account",
                "{\"id\":\"1002\",\"name\":\"Wong Siu Ming\",\"birthday\":\"03/02/1985\",\"gender\":\"female\"}");
        ApiProxy proxy = new ApiProxy();
        // Set before registering, so the member and the screen both go through the proxy.
        System.setProperty("api.root.url", proxy.rootUrl());
        try {
            registerMember();
            FragmentActivity activity = open(SignUpSettingsFragment_.class);
            // One bindingAccount call is made to fail, and the screen is expected to report it
            // with the network-error alert.
            proxy.failNext("bindingAccount", 1);
            activity.findViewById(R.id.sign_up_social_login_button).performClick();
            final String useBirthday = activity.getString(R.string.dialog_msg_birth_no_again);
            waitUntil(() -> useBirthday.equals(dialogMessage()));
            alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            final String networkError = activity.getString(R.string.network_error);
            waitUntil(() -> networkError.equals(dialogMessage()));

            // The alert's positive button retries; this time the bind call goes through and the
            // check mark appears.
            alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            final ImageView mark = activity.findViewById(R.id.social_login_image_view);
            waitUntil(() -> shadowOf(mark.getDrawable()).getCreatedFromResId() == R.drawable.acc_check);
        } finally {
            proxy.stop();
            // Restored in finally, so a failed assertion does not leave later tests pointed at the
            // stopped proxy.
            System.setProperty("api.root.url", ApiServer.rootUrl());
        }
    }

    @Test
    public void aBindResultWhoseAccountUpdateGetsNoAnswerStillEndsTheProgress() throws Exception {
        registerMember();
        ApiProxy proxy = new ApiProxy();
        System.setProperty("api.root.url", proxy.rootUrl());
        try {
            // Only the one updateAccount call is made to fail.
            proxy.failNext("updateAccount", 1);
            // The modal is opened with a bind result built from JSON holding just an id and a
            // nickname, passed through the modal's intent builder.
            open(ModalActivity_.intent(RuntimeEnvironment.getApplication()).fragmentClass(SignUpSettingsFragment_.class)
                    .bindResultModel(new Gson().fromJson("{\"id\":\"2001\",\"nickName\":\"Ho Wing\"}", BindResultModel.class)));
            // Passes once the latest dialog is the progress dialog and it no longer shows; if the
            // failed update leaves it up, the wait times out and the test fails.
            waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomProgressDialog
                    && !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            proxy.stop();
            System.setProperty("api.root.url", ApiServer.rootUrl());
        }
    }
}
