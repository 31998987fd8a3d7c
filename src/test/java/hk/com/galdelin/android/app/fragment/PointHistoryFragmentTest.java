/*
 * Checks the point history screen against the local ApiServer stub. The server is started once for
 * the class and its root URL is published through the api.root.url system property; both are
 * undone after the class. The test builds a ModalActivity from the intent that
 * PassportFragmentTest.passportOpens(1) supplies, waits until the list has rows, and reads each
 * row's text through text(). Expected dates are built from the current calendar year, not fixed,
 * so the assertions hold whatever year the test runs in.
 */
package hk.com.galdelin.android.app.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import hk.com.galdelin.android.app.ModalActivity;
import hk.com.galdelin.android.app.ModalActivity_;
import hk.com.galdelin.android.app.R;

import java.util.Calendar;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ApiServer;

/**
 * The point history, opened from the passport's mile menu (as the drawer's entry does), for the
 * demo member of the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class PointHistoryFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(0);
        // Set before any activity is built, so the screen's requests go to the stub server.
        System.setProperty("api.root.url", ApiServer.rootUrl());
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
        // Clearing the property keeps later test classes in the same JVM from reading the URL of a
        // stopped server.
        System.clearProperty("api.root.url");
    }

    @Test
    public void showsTheUsablePointsByExpiryDateThenTheHistory() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // setup() takes the activity through create, start and resume, so its fragment begins
        // loading here.
        ModalActivity activity = Robolectric.buildActivity(ModalActivity_.class, PassportFragmentTest.passportOpens(1))
                .setup().get();
        final ListView list = activity.findViewById(R.id.point_history_list);
        // The list fills asynchronously, so the test polls until the adapter exists and has a row;
        // reading earlier would meet a null adapter.
        CouponListFragmentTest.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);

        // A header and two expiry dates, then a header and four history entries, newest first.
        ListAdapter adapter = list.getAdapter();
        // With the current year Y, the first expiry row is expected to read (Y+1)/06/30 and the
        // first history row Y/01/09.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // 8 rows = 1 header + 2 expiry rows + 1 header + 4 history rows; only the first history
        // row, at position 4, is checked field by field.
        assertEquals(8, adapter.getCount());
        assertEquals(context.getString(R.string.point_history_expired_list_title), text(list, 0, R.id.point_history_header_title));
        assertEquals((year + 1) + "/06/30", text(list, 1, R.id.point_history_date));
        assertEquals("480", text(list, 1, R.id.point_history_point));
        assertEquals((year + 1) + "/12/31", text(list, 2, R.id.point_history_date));
        assertEquals("500", text(list, 2, R.id.point_history_point));
        assertEquals(context.getString(R.string.point_history_list_use_title), text(list, 3, R.id.point_history_header_title));
        assertEquals(year + "/01/09", text(list, 4, R.id.point_history_date));
        assertEquals("Gift: Canvas Tote Bag", text(list, 4, R.id.point_history_name));
        assertEquals("-500", text(list, 4, R.id.point_history_point));
    }

    static String text(ListView list, int position, int id) {
        // Passing a null convertView makes the adapter inflate and bind a fresh row, so rows can
        // be read without being on screen; the id must name a TextView in that row.
        // PurchaseHistoryFragmentTest uses this helper too.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }
}
