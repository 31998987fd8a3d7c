package hk.com.galdelin.android.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.helper.FragmentLifeDelegate;
import hk.com.galdelin.android.app.manager.MujiAccountInfoManager_;
import hk.com.galdelin.android.app.observer.ScreenBrightnessRequest;
import hk.com.galdelin.android.app.util.MujiPreference_;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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
 * The passport tab for the demo member of the replacement server. The main screen does not
 * compile yet (it needs every tab and the drawer's screens), so the tab runs here in a host that
 * does what MainActivity does for it: brightness, the tab-root registration, over_view.
 */
@RunWith(RobolectricTestRunner.class)
public class PassportFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(0);
        System.setProperty("api.root.url", ApiServer.rootUrl());
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
        System.clearProperty("api.root.url");
    }

    public static class Host extends FragmentActivity implements ScreenBrightnessRequest, FragmentLifeDelegate {
        final List<Fragment> created = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            FrameLayout tab = new FrameLayout(this);
            tab.setId(R.id.content);
            root.addView(tab);
            RelativeLayout over = new RelativeLayout(this);
            over.setId(R.id.over_view);
            over.setTag("");
            root.addView(over, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            setContentView(root);
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.content, PassportFragment_.builder().build()).commitNow();
            }
        }

        @Override
        public void setScreenBrightnessFull() {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.screenBrightness = 1.0f;
            getWindow().setAttributes(attr);
        }

        @Override
        public void setScreenBrightnessNone() {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.screenBrightness = -1f;
            getWindow().setAttributes(attr);
        }

        @Override
        public void fragmentCreate(Fragment f) {
            created.add(f);
        }

        @Override
        public void fragmentDestory(Fragment f) {
            created.remove(f);
        }
    }

    /** The passport of the demo member, once it shows the member's points. */
    static Host openAsMember() throws Exception {
        // The account manager is a process-wide singleton: one made by an earlier test would still
        // talk to that test's server.
        Field instance = MujiAccountInfoManager_.class.getDeclaredField("instance_");
        instance.setAccessible(true);
        instance.set(null, null);
        Context context = RuntimeEnvironment.getApplication();
        MujiPreference_ prefs = new MujiPreference_(context);
        prefs.barcodeNo().put("200000000017");
        prefs.barcodePin().put("1234");
        Host activity = Robolectric.buildActivity(Host.class).setup().get();
        final TextView points = activity.findViewById(R.id.passport_point);
        CouponListFragmentTest.await(() -> "980".equals(points.getText().toString()));
        return activity;
    }

    /**
     * What the passport starts when the member taps the coupon button (menuItem negative) or
     * picks menuItem from the mile menu.
     */
    static Intent passportOpens(int menuItem) throws Exception {
        Host activity = openAsMember();
        if (menuItem < 0) {
            CouponListFragmentTest.await(() -> activity.findViewById(R.id.passport_coupon_button).getVisibility() == View.VISIBLE);
            activity.findViewById(R.id.passport_coupon_button).performClick();
        } else {
            activity.findViewById(R.id.passport_mile_area).performClick();
            shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(menuItem);
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsTheMembersCardPointsStageMilesAndCouponsAndTheGuideOnce() throws Exception {
        // No account is cached yet: the passport waits for the server's answer and retries.
        Host activity = openAsMember();

        assertNotNull(((ImageView) activity.findViewById(R.id.passport_barcode)).getDrawable());
        assertEquals("HKG 2000 0000 0017", ((TextView) activity.findViewById(R.id.passport_barcode_text)).getText().toString());
        assertEquals("Silver", ((TextView) activity.findViewById(R.id.passport_stage)).getText().toString());
        CouponListFragmentTest.await(() -> activity.findViewById(R.id.passport_coupon_button).getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("13,250", ((TextView) activity.findViewById(R.id.passport_mile)).getText().toString());

        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("FirstPassportDialogFragment"));
        assertFalse(new MujiPreference_(activity).isFirstPassport().get());
        // Registered as a tab root, so its back stack reaches the host.
        assertTrue(activity.created.get(0) instanceof PassportFragment);
    }

    @Test
    public void aTapOnTheBarcodeGivesFullBrightnessForAFewSeconds() throws Exception {
        Host activity = openAsMember();

        activity.findViewById(R.id.passport_barcode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1.0f, activity.getWindow().getAttributes().screenBrightness, 0f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1.0f, activity.getWindow().getAttributes().screenBrightness, 0f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(-1f, activity.getWindow().getAttributes().screenBrightness, 0f);
    }
}
