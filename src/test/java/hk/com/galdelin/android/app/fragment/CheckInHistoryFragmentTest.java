/*
 * Checks the stamp history from the check-in tab against a local ApiServer started for each test.
 * The test stores the demo member, checks in through the API helper at shop "0201" in "HK", opens
 * the main screen on tab 2 and, once the check-in fragment is shown, clicks the stamp menu item.
 * It waits through CheckInFragmentTest.await for the history grid, then lays the grid out so its
 * first cell can be read.
 */
package hk.com.galdelin.android.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.GridView;
import android.widget.TextView;

import hk.com.galdelin.android.app.MainActivity_;
import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.helper.MujiApiHelper_;
import hk.com.galdelin.android.app.util.MujiPreference_;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ApiServer;

/**
 * The stamp history, opened from the check-in tab's stamp item, against the replacement server: a
 * visit made today is listed first, with its shop, date and time.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckInHistoryFragmentTest {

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
    public void listsTodaysVisitFirstWithItsShopDateAndTime() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MujiPreference_ pref = new MujiPreference_(app);
        pref.barcodeNo().put("200000000017");
        pref.barcodePin().put("1234");
        // The visit is made through the helper before the screen opens, so it is the newest one in
        // the history.
        MujiApiHelper_.getInstance_(app, null).checkin("HK", "0201", "1", "1");
        // Today in the grid's date pattern, using the default locale and time zone.
        String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());

        MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        activity.changeTab(2);
        // The stamp item is clicked only once the check-in fragment is on screen.
        CheckInFragmentTest.await(activity, CheckInFragment.class);
        shadowOf(activity).clickMenuItem(R.id.action_stamp);
        CheckInHistoryFragment history = (CheckInHistoryFragment) CheckInFragmentTest.await(activity, CheckInHistoryFragment.class);
        GridView grid = history.mHistoryGridView;
        CheckInFragmentTest.await(() -> grid.getAdapter().getCount() > 0);

        // The demo member's two earlier visits follow today's.
        assertEquals(3, grid.getAdapter().getCount());
        // The grid makes no child views until it is measured and laid out; 480 by 800 gives room
        // for the first cell.
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
        assertEquals("Tsim Sha Tsui Store",
                ((TextView) grid.getChildAt(0).findViewById(R.id.checking_history_item_place)).getText().toString());
        assertEquals(today,
                ((TextView) grid.getChildAt(0).findViewById(R.id.checking_history_item_date)).getText().toString());
        // The time is expected as two digits, a colon and two digits.
        assertTrue(((TextView) grid.getChildAt(0).findViewById(R.id.checking_history_item_time)).getText().toString()
                .matches("\\d\\d:\\d\\d"));
    }
}
