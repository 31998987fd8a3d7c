/*
 * Checks the language switch from the side menu. A member is registered through SettingsScreens,
 * and the main screen starts in English and is paused under the language screen; then Chinese is
 * tapped. The result is checked on three sides: the language screen finishes, the server's account
 * info reports "cht", and the preferences and string resources turn Chinese. Last, the paused main
 * screen is resumed. It must finish and start a new MainActivity_, and that new one must stay open
 * with the change flag cleared.
 */
package hk.com.galdelin.android.app.fragment;

import static hk.com.galdelin.android.app.fragment.SettingsScreens.open;
import static hk.com.galdelin.android.app.fragment.SettingsScreens.registerMember;
import static hk.com.galdelin.android.app.fragment.SettingsScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import hk.com.galdelin.android.app.MainActivity_;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.model.api.RegistAccountResponse;
import hk.com.galdelin.android.app.util.MujiPreference_;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.ApiServer;

/**
 * Switching the app to Chinese from the side menu's language screen, against the replacement
 * server: the choice goes to the server with the account, and the main screen below starts itself
 * again, once, in Chinese.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalSettingFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // The server's lifecycle lives in SettingsScreens, which the other settings tests share.
        SettingsScreens.startServer();
    }

    @AfterClass
    public static void stopServer() {
        SettingsScreens.stopServer();
    }

    /** The language the server keeps for the member. */
    private static String serverLanguage(RegistAccountResponse member) throws Exception {
        // Asks the server directly, outside the app, so the answer shows what the server stored
        // rather than anything the app cached.
        HttpURLConnection c = (HttpURLConnection) new URL(ApiServer.rootUrl() + "/2/1.1.12/eng/getAccountInfo/").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // The body carries the member's barcode number and PIN as JSON, the same pair the app
            // sends.
            out.write(new JSONObject().put("barcodeNo", member.getBarcodeNo()).put("barcodePin", member.getBarcodePin())
                    .toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            // optString gives an empty string when the field is missing, which makes the caller's
            // poll go on rather than fail.
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).optString("languageCode");
        }
    }

    @Test
    public void chineseIsSentWithTheAccountAndTheMainScreenComesBackOnceInChinese() throws Exception {
        final RegistAccountResponse member = registerMember();
        MujiPreference_ prefs = new MujiPreference_(RuntimeEnvironment.getApplication());
        // The starting state is English, so the switch to Chinese is a real change for both
        // preference flags checked below.
        prefs.isUsingEnglish().put(true);
        prefs.localSettingStr().put("en");
        prefs.introduceVersion().put("1.1.12");
        ActivityController<MainActivity_> main = Robolectric.buildActivity(MainActivity_.class).setup();
        // Pausing puts the main screen in the state it has under a screen opened over it; the
        // resume below is what makes it react to the change.
        main.pause();
        final FragmentActivity activity = open(LocalSettingFragment_.class);

        activity.findViewById(R.id.chinese_select_btn).performClick();
        // The language screen closes itself after the choice.
        waitUntil(() -> activity.isFinishing());
        // The server update runs asynchronously, so this polls; a request that throws becomes an
        // AssertionError, which ends the test instead of polling on.
        waitUntil(() -> {
            try {
                return "cht".equals(serverLanguage(member));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertFalse(prefs.isUsingEnglish().get());
        // getString now resolves the Chinese resource, which shows the app's configuration
        // switched and not only the preference.
        assertEquals("語言", activity.getString(R.string.side_menu_local_setting));

        main.resume();
        // Runs what the resume posted, which is where the main screen notices the change and
        // restarts itself.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.get().isFinishing());
        Intent again = shadowOf(main.get()).getNextStartedActivity();
        while (again.getComponent() == null) { // the permission request the main screen makes
            again = shadowOf(main.get()).getNextStartedActivity();
        }
        assertEquals(MainActivity_.class.getName(), again.getComponent().getClassName());
        // The restarted screen is built from the very intent the old one started.
        MainActivity_ restarted = Robolectric.buildActivity(MainActivity_.class, again).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(restarted.isFinishing());
        // A new screen that stays open, with the flag cleared, shows the restart happens once
        // rather than on every resume.
        assertFalse(prefs.isChangLanguage().get());
    }
}
