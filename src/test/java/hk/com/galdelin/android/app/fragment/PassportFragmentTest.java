/*
 * openAsMember clears the manager singletons and writes the demo member's preferences. It then
 * builds MainActivity_, waits for the passport to show the member's points, and drains the intents
 * the start queued. passportOpens builds on that and returns the intent the passport starts for
 * its coupon button or a mile-menu item; the coupon and mile history tests open their screens from
 * it. The tests here check the barcode, stage, miles, coupon button and first-time guide, and the
 * timed full brightness after a barcode tap.
 */
package hk.com.galdelin.android.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import hk.com.galdelin.android.app.AppHost;
import hk.com.galdelin.android.app.MainActivity_;
import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.manager.MujiAccountInfoManager_;
import hk.com.galdelin.android.app.manager.MujiStatusOfStartUpManager_;
import hk.com.galdelin.android.app.manager.SceneManager_;
import hk.com.galdelin.android.app.util.MujiPreference_;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.ApiServer;

/**
 * The passport tab, where the main screen opens, for the demo member of the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class PassportFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(0);
        // Must be set before the main screen is built, since the app takes its API root from it.
        System.setProperty("api.root.url", ApiServer.rootUrl());
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
        // Cleared so later classes do not reach the stopped server.
        System.clearProperty("api.root.url");
    }

    /** The main screen of the demo member, once its passport shows the member's points. */
    static MainActivity_ openAsMember() throws Exception {
        // Process-wide singletons: ones made by an earlier test would still hold that test's
        // server and screens.
        AppHost.clearInstances(MujiStatusOfStartUpManager_.class, MujiAccountInfoManager_.class, SceneManager_.class);
        // The application context shares its preferences with the activity built below.
        Context context = RuntimeEnvironment.getApplication();
        // The batched edit is applied once, before the activity reads any of it.
        new MujiPreference_(context).edit().introduceVersion().put("1.1.12")
                .barcodeNo().put("200000000017").barcodePin().put("1234").apply();
        MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        final TextView points = activity.findViewById(R.id.passport_point);
        // Points are only shown once the server's account answer has arrived, so reading "980"
        // marks the passport as loaded.
        CouponListFragmentTest.await(() -> "980".equals(points.getText().toString()));
        // The empty loop drains the queue, so the next getNextStartedActivity returns only what
        // the passport itself starts.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // What the start opened (notices and the like) is not the passport's doing.
        }
        return activity;
    }

    /**
     * What the passport starts when the member taps the coupon button (menuItem negative) or
     * picks menuItem from the mile menu.
     */
    static Intent passportOpens(int menuItem) throws Exception {
        MainActivity_ activity = openAsMember();
        // A negative menuItem means the coupon button; 0 or more is an index into the mile menu.
        if (menuItem < 0) {
            // The coupon button becomes visible only after the member's data arrives.
            CouponListFragmentTest.await(() -> activity.findViewById(R.id.passport_coupon_button).getVisibility() == View.VISIBLE);
            activity.findViewById(R.id.passport_coupon_button).performClick();
        } else {
            activity.findViewById(R.id.passport_mile_area).performClick();
            // The mile area opens an AlertDialog list, and the item is picked by index.
            shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(menuItem);
        }
        // The newest queued intent, or null if the tap started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsTheMembersCardPointsStageMilesAndCouponsAndTheGuideOnce() throws Exception {
        // No account is cached yet: the passport waits for the server's answer and retries.
        MainActivity_ activity = openAsMember();

        assertNotNull(((ImageView) activity.findViewById(R.id.passport_barcode)).getDrawable());
        // The card number is shown with a prefix and grouped in fours.
        assertEquals("HKG 2000 0000 0017", ((TextView) activity.findViewById(R.id.passport_barcode_text)).getText().toString());
        assertEquals("Silver", ((TextView) activity.findViewById(R.id.passport_stage)).getText().toString());
        CouponListFragmentTest.await(() -> activity.findViewById(R.id.passport_coupon_button).getVisibility() == View.VISIBLE);
        // Moves the looper clock three seconds, so tasks posted with delays run before the miles
        // and the guide are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("13,250", ((TextView) activity.findViewById(R.id.passport_mile)).getText().toString());

        // The guide is shown as a dialog fragment under this tag, and its preference turns false,
        // so it appears only once.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("FirstPassportDialogFragment"));
        assertFalse(new MujiPreference_(activity).isFirstPassport().get());
    }

    @Test
    public void aTapOnTheBarcodeGivesFullBrightnessForAFewSeconds() throws Exception {
        MainActivity_ activity = openAsMember();

        activity.findViewById(R.id.passport_barcode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // 1.0f is full brightness for the window.
        assertEquals(1.0f, activity.getWindow().getAttributes().screenBrightness, 0f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Full brightness still holds at five seconds.
        assertEquals(1.0f, activity.getWindow().getAttributes().screenBrightness, 0f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // By six seconds the window is back at -1, which leaves brightness to the system; so the
        // reset fires between five and six seconds after the tap.
        assertEquals(-1f, activity.getWindow().getAttributes().screenBrightness, 0f);
    }
}
