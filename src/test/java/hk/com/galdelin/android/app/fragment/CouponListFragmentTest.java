/*
 * Starts the stub API server once for the class and points the app at it through the api.root.url
 * system property. The single test seeds a coupon count, opens the modal activity with the intent
 * PassportFragmentTest.passportOpens builds, and waits for the coupon list to load in the
 * background. It then checks the rows, the cleared count, the barcode dialog a row tap opens, and
 * the window brightness while the looper clock is advanced. The await helper here is also used by
 * other test classes in this package.
 */
package hk.com.galdelin.android.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import hk.com.galdelin.android.app.ModalActivity;
import hk.com.galdelin.android.app.ModalActivity_;
import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.manager.MujiStatusOfStartUpManager_;

import java.time.Duration;
import java.util.function.BooleanSupplier;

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
 * The coupon list, opened by the passport's coupon button (as the drawer's entry does), for the
 * demo member of the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponListFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(0);
        // The property is set only after start, so the URL names the running server; stopServer
        // clears it so no later test class inherits it.
        System.setProperty("api.root.url", ApiServer.rootUrl());
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
        System.clearProperty("api.root.url");
    }

    @Test
    public void showsTheCouponsClearsTheBadgeAndATapShowsTheBarcodeAtFullBrightnessForSixSeconds() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Seeding 2 means the later check that the count is 0 proves that loading the list reset
        // it, rather than that it was never set.
        MujiStatusOfStartUpManager_.getInstance_(context).getResponse().setCouponCount(2);

        ModalActivity activity = Robolectric.buildActivity(ModalActivity_.class, PassportFragmentTest.passportOpens(-1))
                .setup().get();
        final ListView list = activity.findViewById(R.id.coupon_list);
        // The adapter can still be null until the fragment's load has answered, so it is checked
        // before its count is read.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);

        // The welcome, birthday and stationery coupons; last year's has ended.
        ListAdapter adapter = list.getAdapter();
        assertEquals(3, adapter.getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.no_coupon_msg).getVisibility());
        // The birthday coupon has no picture: its row shows its title and text.
        TextView message = adapter.getView(1, null, list).findViewById(R.id.coupon_message);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertTrue(message.getText().toString().startsWith("Birthday month coupon"));
        assertEquals(0, MujiStatusOfStartUpManager_.getInstance_(context).getResponse().getCouponCount().intValue());

        shadowOf(list).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is the one the row tap opened, and its message is the tapped coupon's
        // code.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("C001", shadowOf(dialog).getMessage().toString());
        // A screenBrightness of 1.0f is full brightness, and -1 means the window follows the
        // system setting again.
        assertEquals(1.0f, activity.getWindow().getAttributes().screenBrightness, 0f);

        // idleFor moves the looper clock: brightness is still full at 5 seconds and back to -1 at
        // 6, which pins the timer between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1.0f, activity.getWindow().getAttributes().screenBrightness, 0f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(-1f, activity.getWindow().getAttributes().screenBrightness, 0f);
    }

    /**
     * Runs the main looper, its clock going with the real one, until the background load has
     * answered.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms of looper time plus a 10 ms real sleep, about 5 seconds in
        // all; the sleep lets the background request answer while the looper's clock moves on.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(done.getAsBoolean());
    }
}
