/*
 * Tests the check-in tab of the main screen against a local ApiServer started for each test.
 * openCheckInTab runs the shop sync service by hand, grants location permission, simulates a fix
 * next to one store, opens the main screen on tab 2 and waits for the shop list. The two await
 * helpers advance the main looper and sleep until a condition holds, then assert it. Visits are
 * counted by reading the check-in history from the server directly. CheckInResultFragmentTest and
 * CheckInHistoryFragmentTest reuse openCheckInTab and the await helpers.
 */
package hk.com.galdelin.android.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import hk.com.galdelin.android.app.MainActivity_;
import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.helper.MujiApiHelper_;
import hk.com.galdelin.android.app.manager.SceneManager_;
import hk.com.galdelin.android.app.model.api.CheckIn;
import hk.com.galdelin.android.app.model.api.Shop;
import hk.com.galdelin.android.app.msg.MessageCenter_;
import hk.com.galdelin.android.app.msg.MessageListenerDelegate;
import hk.com.galdelin.android.app.msg.MessageTable;
import hk.com.galdelin.android.app.service.MujiApiService_;
import hk.com.galdelin.android.app.util.MujiPreference_;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.ApiServer;

/**
 * The check-in tab of the demo member, standing next to the Tsim Sha Tsui store of the replacement
 * server, after the shop sync has filled the shop database.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckInFragmentTest {

    /**
     * Robolectric's application, the context for preferences, services and helpers here.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        ApiServer.start(0);
        System.setProperty("api.root.url", ApiServer.rootUrl());
    }

    @After
    public void stopServer() {
        ApiServer.stop();
        System.clearProperty("api.root.url");
    }

    @Test
    public void theNearbyShopIsListedATapChecksInOnceAndASecondTapIsRefusedWithoutARequest() throws Exception {
        MainActivity_ activity = openCheckInTab().get();
        ListView list = activity.findViewById(R.id.checkin_shop_list);
        // The shop within 250 m, then the footer.
        assertEquals(2, list.getCount());
        assertEquals("HK0201", ((Shop) list.getItemAtPosition(0)).getShopId());

        tapFirstShop(activity);
        // Tapping a shop checks in and puts the result page into the tab's check-in area, where
        // await looks for it.
        CheckInResultFragment result = (CheckInResultFragment) await(activity, CheckInResultFragment.class);
        assertEquals("HK0201", result.mShopId);
        // The demo member's two earlier visits, and this one.
        assertEquals(3, visits().size());
        assertEquals("0201", visits().get(0).getShopCd());

        // Popping two entries brings the check-in fragment back, and await below finds it again.
        SceneManager_.getInstance_(activity).popBackStack(2);
        CheckInFragment checkIn = (CheckInFragment) await(activity, CheckInFragment.class);
        // The shop list is filled again after the return; wait for the shop plus the footer.
        await(() -> checkIn.mCheckingShopListView.getCount() == 2);
        tapFirstShop(activity);
        // Idling lets the refusal dialog be added before its tag is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        // Refused here, with the "already checked in" message, and no second visit on the server.
        assertNotNull(checkIn.getFragmentManager().findFragmentByTag("604"));
        assertEquals(3, visits().size());
    }

    @Test
    public void leavingTheMainScreenStopsTheTabListeningForARestore() throws Exception {
        ActivityController<MainActivity_> main = openCheckInTab();
        CheckInFragment checkIn = (CheckInFragment) await(main.get(), CheckInFragment.class);

        // After destroy, the listeners for MSG_CTL_RESTORE_SUCCESS must no longer include the
        // fragment.
        main.pause().stop().destroy();

        List<MessageListenerDelegate> listeners = MessageCenter_.getInstance_(app).getListenerDic()
                .get(MessageTable.MSG_CTL_RESTORE_SUCCESS);
        assertFalse(listeners.contains(checkIn));
    }

    /**
     * The shops synced as the start does, the device a few metres from the Tsim Sha Tsui store,
     * the main screen on the check-in tab, once its list shows a shop.
     */
    ActivityController<MainActivity_> openCheckInTab() throws Exception {
        MujiPreference_ pref = new MujiPreference_(app);
        pref.barcodeNo().put("200000000017");
        pref.barcodePin().put("1234");
        // Started services don't run on their own under Robolectric, so the intent the start
        // queued is taken back and run in a built service.
        MujiApiService_.intent(app).getModifiedShopArray(pref.updateShopDate().get()).start();
        Robolectric.buildService(MujiApiService_.class, shadowOf(app).getNextStartedService()).create()
                .startCommand(0, 1);
        // Waits for the sync to fill the shop database; getAll is checked for null before its
        // size.
        await(() -> Shop.getAll() != null && Shop.getAll().size() > 0);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // The fix's time is set to now, so it counts as a current location.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.2977);
        here.setLongitude(114.1721);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

        ActivityController<MainActivity_> main = Robolectric.buildActivity(MainActivity_.class).setup();
        // Tab index 2 is the check-in tab, the same index SceneManager's getFragment uses in the
        // fragment await.
        main.get().changeTab(2);
        CheckInFragment checkIn = (CheckInFragment) await(main.get(), CheckInFragment.class);
        // A count above 1 means at least one shop besides the footer.
        await(() -> checkIn.mCheckingShopListView.getCount() > 1);
        return main;
    }

    private static void tapFirstShop(MainActivity_ activity) {
        ListView list = activity.findViewById(R.id.checkin_shop_list);
        // The click is made with a newly built row view for position 0 and id 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
    }

    private List<CheckIn> visits() {
        return MujiApiHelper_.getInstance_(app, null).getCheckInHistory(1, 100).getBody().getCheckIn();
    }

    /** The fragment of that class on top of the check-in tab, once it has its view. */
    static Fragment await(MainActivity_ activity, Class<?> type) throws InterruptedException {
        // One-element array lets the lambda hand out the fragment it found.
        Fragment[] found = new Fragment[1];
        await(() -> {
            // The tab may not have its fragment yet, in which case null is used and the check
            // fails for this round.
            Fragment tab = SceneManager_.getInstance_(activity).getFragment(2);
            found[0] = tab == null ? null : tab.getChildFragmentManager().findFragmentById(R.id.checkin_area);
            // A fragment counts only once it is of the asked type and has its view.
            return type.isInstance(found[0]) && found[0].getView() != null;
        });
        return found[0];
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds, each moving the looper 10 ms and sleeping 10 ms, so about 5 s; the
        // final assert fails the test if the condition never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }
}
