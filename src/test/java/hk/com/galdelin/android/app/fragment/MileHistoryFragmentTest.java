/*
 * Builds ModalActivity_ from the intent PassportFragmentTest.passportOpens(0) returns, which is
 * what the passport starts when item 0 of its mile menu is picked. This drives a full main screen
 * against the stub server first. The test waits for this year's four history rows and checks the
 * total. It then taps the year button and checks last year's two rows and total.
 */
package hk.com.galdelin.android.app.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import hk.com.galdelin.android.app.ModalActivity;
import hk.com.galdelin.android.app.ModalActivity_;
import hk.com.galdelin.android.app.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ApiServer;

/**
 * The mile history, opened from the passport's mile menu (as the drawer's entry does), for the
 * demo member of the replacement server: this year, then the year before by its button.
 */
@RunWith(RobolectricTestRunner.class)
public class MileHistoryFragmentTest {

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

    @Test
    public void showsThisYearsMilesAndByItsButtonLastYears() throws Exception {
        // passportOpens opens the main screen as the demo member, which is why this class needs
        // the server even though it only tests the history.
        ModalActivity activity = Robolectric.buildActivity(ModalActivity_.class, PassportFragmentTest.passportOpens(0))
                .setup().get();
        // CouponListFragmentTest.await polls until the list holds this year's four rows from the
        // server.
        CouponListFragmentTest.await(() -> list(activity).getAdapter().getCount() == 4);
        // The total is shown with a thousands separator.
        assertEquals("13,250", ((TextView) activity.findViewById(R.id.mile_amounts)).getText().toString());

        activity.findViewById(R.id.year_msg_btn).performClick();
        // The same list is reloaded for the year before, which has two rows.
        CouponListFragmentTest.await(() -> list(activity).getAdapter().getCount() == 2);
        assertEquals("8,400", ((TextView) activity.findViewById(R.id.mile_amounts)).getText().toString());
    }

    /**
     * The history list carries the platform's android.R.id.list id.
     */
    private static ListView list(ModalActivity activity) {
        return activity.findViewById(android.R.id.list);
    }
}
