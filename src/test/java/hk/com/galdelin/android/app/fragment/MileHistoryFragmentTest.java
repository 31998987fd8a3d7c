package hk.com.galdelin.android.app.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import hk.com.galdelin.android.app.ModalActivity;
import hk.com.galdelin.android.app.ModalActivity_;
import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.helper.MujiApiHelper_;
import hk.com.galdelin.android.app.manager.MujiAccountInfoManager_;
import hk.com.galdelin.android.app.util.MujiPreference_;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ApiServer;

/**
 * The mile history the drawer and the passport's mile menu open, for the demo member of the
 * replacement server: this year, then the year before by its button.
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
        Context context = RuntimeEnvironment.getApplication();
        MujiPreference_ prefs = new MujiPreference_(context);
        prefs.barcodeNo().put("200000000017");
        prefs.barcodePin().put("1234");
        // The passport has read the account by the time the member opens the history.
        FragmentActivity passport = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MujiAccountInfoManager_.getInstance_(passport).updateAccountInfoResponse(passport,
                MujiApiHelper_.getInstance_(passport, null).getAccountInfo().getBody());

        ModalActivity activity = Robolectric.buildActivity(ModalActivity_.class,
                ModalActivity_.intent(context).fragmentClass(MileHistoryFragment_.class)
                        .modalTitle(context.getString(R.string.mile_history_recorder)).get())
                .setup().get();
        CouponListFragmentTest.await(() -> list(activity).getAdapter().getCount() == 4);
        assertEquals("13,250", ((TextView) activity.findViewById(R.id.mile_amounts)).getText().toString());

        activity.findViewById(R.id.year_msg_btn).performClick();
        CouponListFragmentTest.await(() -> list(activity).getAdapter().getCount() == 2);
        assertEquals("8,400", ((TextView) activity.findViewById(R.id.mile_amounts)).getText().toString());
    }

    private static ListView list(ModalActivity activity) {
        return activity.findViewById(android.R.id.list);
    }
}
