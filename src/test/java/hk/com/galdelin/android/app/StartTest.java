/*
 * Runs the app's first start and later starts under Robolectric, with AppHost launching the
 * launcher and an ApiProxy counting, and on request failing, calls by API name. Each test gets a
 * new proxy and a preference reader from startApi. The first-run test goes from the launcher to
 * the introduction pages and the agree button, then runs the started services, fills in the
 * user-info modal and ends on the notice screen. A later start is set up by storing the intro
 * version and an id before launching. The failure tests make one named call fail, then check the
 * retry or the progress dialog.
 */
package hk.com.galdelin.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import hk.com.galdelin.android.app.manager.CustomProgressDialog;
import hk.com.galdelin.android.app.util.CommonUtil;
import hk.com.galdelin.android.app.util.DialogUtil;
import hk.com.galdelin.android.app.util.MujiPreference_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start and the first run, through the launcher, against the replacement API server.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Proxy from AppHost.startApi; tests read call counts from it by API name and arm failures
     * with failNext.
     */
    private ApiProxy api;
    private MujiPreference_ pref;

    /**
     * Runs before every test, so each test has its own proxy and a preference reader on the app
     * that AppHost launches.
     */
    @Before
    public void startApi() throws Exception {
        api = AppHost.startApi();
        pref = new MujiPreference_(AppHost.app());
    }

    @Test
    public void aFirstRunRegistersSavesTheUserInfoAndShowsTheIdAndPin() {
        // On a first run the launcher finishes at once and hands over to the introduction, which
        // nextActivity picks up.
        assertTrue(AppHost.launch().isFinishing());
        IntroduceActivity_ intro = AppHost.nextActivity(IntroduceActivity_.class);

        intro.findViewById(R.id.intro_startup_btn).performClick();
        // The startup tap and three next taps must leave the pager on index 4, the page with the
        // agree button.
        for (int i = 0; i < 3; i++) {
            intro.findViewById(R.id.intro_next_btn).performClick();
        }
        assertEquals(4, ((ViewPager) intro.findViewById(R.id.container)).getCurrentItem());
        // Agree waits for the shop sync that the launcher started.
        intro.findViewById(R.id.intro_agree_btn).performClick();
        // Nothing is registered until the started services run; running them lets the waiting
        // agree step go on.
        assertEquals(0, api.calls("registAccount"));
        AppHost.runStartedServices();

        ModalActivity_ userInfo = AppHost.nextActivity(ModalActivity_.class);
        assertEquals(1, api.calls("registAccount"));
        // The stored id and PIN are read now so they can be compared with what the notice screen
        // shows.
        String barcode = pref.barcodeNo().get();
        String pin = pref.barcodePin().get();
        assertTrue(barcode.length() >= 12);
        assertFalse(pin.isEmpty());
        // The intro version is saved as "1.1.12", the same value aLaterStartGoesToTheMainScreen
        // stores to skip the introduction.
        assertEquals("1.1.12", pref.introduceVersion().get());
        assertTrue(intro.isFinishing());

        // The modal's fragment view may not exist yet, so the test waits for the nickname field
        // before typing.
        AppHost.waitFor(() -> userInfo.findViewById(R.id.user_info_edit_nickname) != null);
        ((EditText) userInfo.findViewById(R.id.user_info_edit_nickname)).setText("Kit");
        userInfo.findViewById(R.id.user_info_button_regist_account).performClick();

        ImportantNoticeActivity_ notice = AppHost.nextActivity(ImportantNoticeActivity_.class);
        assertEquals(1, api.calls("updateAccount"));
        // The id is shown as CommonUtil.formatBarcodeStr formats it, while the PIN is shown as
        // stored.
        assertEquals(CommonUtil.formatBarcodeStr(barcode),
                ((TextView) notice.findViewById(R.id.settings_restore_id)).getText().toString());
        assertEquals(pin, ((TextView) notice.findViewById(R.id.settings_restore_pin)).getText().toString());
    }

    @Test
    public void aLaterStartGoesToTheMainScreen() {
        // Storing the intro version and an id and PIN marks the introduction as seen and the
        // member as registered.
        pref.edit().introduceVersion().put("1.1.12").barcodeNo().put("200000000017").barcodePin().put("1234").apply();

        Activity main = AppHost.launch();

        assertFalse(main.isFinishing());
        Intent started;
        // Drains every activity the app started; none may be the introduction, and a null
        // component compares as null, which never equals the class name.
        while ((started = shadowOf(AppHost.app()).getNextStartedActivity()) != null) {
            assertNotEquals(IntroduceActivity_.class.getName(),
                    started.getComponent() == null ? null : started.getComponent().getClassName());
        }
    }

    @Test
    public void aNetworkErrorOffersARetryThatRegistersOnce() {
        // Only the next registAccount call fails, so the retry's call is the second one and
        // reaches the server.
        api.failNext("registAccount", 1);
        AppHost.launch();
        IntroduceActivity_ intro = AppHost.nextActivity(IntroduceActivity_.class);
        // Here the services run before agree, so agree has no sync to wait for.
        AppHost.runStartedServices();
        intro.findViewById(R.id.intro_startup_btn).performClick();
        ((ViewPager) intro.findViewById(R.id.container)).setCurrentItem(4);
        intro.findViewById(R.id.intro_agree_btn).performClick();

        // The network error dialog is found by its fragment tag; its positive button is the retry.
        AppHost.waitFor(() -> intro.getSupportFragmentManager().findFragmentByTag(DialogUtil.NET_ERROR_TAG) != null);
        assertEquals(1, api.calls("registAccount"));
        Dialog retry = ((DialogFragment) intro.getSupportFragmentManager()
                .findFragmentByTag(DialogUtil.NET_ERROR_TAG)).getDialog();
        ((AlertDialog) retry).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        AppHost.nextActivity(ModalActivity_.class);
        // Lets pending work finish, so any extra registration would show up in the count below.
        AppHost.settle();
        assertEquals(2, api.calls("registAccount"));
    }

    @Test
    public void aFailedAccountReadClosesTheProgress() {
        // One failed account read; the test then checks that no progress dialog is left showing
        // and that the introduction stays open.
        api.failNext("getAccountInfo", 1);
        AppHost.launch();
        IntroduceActivity_ intro = AppHost.nextActivity(IntroduceActivity_.class);
        AppHost.runStartedServices();
        intro.findViewById(R.id.intro_startup_btn).performClick();
        ((ViewPager) intro.findViewById(R.id.container)).setCurrentItem(4);
        intro.findViewById(R.id.intro_agree_btn).performClick();

        AppHost.waitFor(() -> api.calls("getAccountInfo") == 1);
        // Passes once the latest dialog is not a CustomProgressDialog or is no longer showing.
        AppHost.waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof CustomProgressDialog)
                || !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(intro.isFinishing());
    }
}
