package hk.com.galdelin.android.app.fragment;

import static hk.com.galdelin.android.app.fragment.SettingsScreens.open;
import static hk.com.galdelin.android.app.fragment.SettingsScreens.registerMember;
import static hk.com.galdelin.android.app.fragment.SettingsScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ApiServer;

/**
 * Switching the app to Chinese from the side menu's language screen, against the replacement
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalSettingFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SettingsScreens.startServer();
    }

    @AfterClass
    public static void stopServer() {
        SettingsScreens.stopServer();
    }

    /** The language the server keeps for the member. */
    private static String serverLanguage(RegistAccountResponse member) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(ApiServer.rootUrl() + "/2/1.1.12/eng/getAccountInfo/").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(new JSONObject().put("barcodeNo", member.getBarcodeNo()).put("barcodePin", member.getBarcodePin())
                    .toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).optString("languageCode");
        }
    }

    @Test
    public void chineseIsSentWithTheAccountAndTheScreensComeBackInChinese() throws Exception {
        final RegistAccountResponse member = registerMember();
        MujiPreference_ prefs = new MujiPreference_(RuntimeEnvironment.getApplication());
        prefs.isUsingEnglish().put(true);
        final FragmentActivity activity = open(LocalSettingFragment_.class);

        activity.findViewById(R.id.chinese_select_btn).performClick();
        waitUntil(() -> activity.isFinishing());
        waitUntil(() -> {
            try {
                return "cht".equals(serverLanguage(member));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        assertFalse(prefs.isUsingEnglish().get());
        assertTrue(prefs.isChangLanguage().get());
        assertEquals("語言", activity.getString(R.string.side_menu_local_setting));
    }
}
