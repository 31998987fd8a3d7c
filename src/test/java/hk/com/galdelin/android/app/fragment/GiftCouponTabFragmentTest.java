/*
 * Opens the modal activity on the gift-coupon tab fragment and then on the history tab fragment,
 * both against the stub API server for the member that member() stores. Each test waits with
 * CouponListFragmentTest.await for the first background load and reads row text through
 * PointHistoryFragmentTest.text. It then taps the coupon tab and waits again on the same ListView
 * for coupon rows. The tab switch therefore reloads the existing list in place, and the gift rows'
 * view ids and the coupon rows' view ids differ, so each check names the id of the rows it
 * expects.
 */
package hk.com.galdelin.android.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import hk.com.galdelin.android.app.ModalActivity;
import hk.com.galdelin.android.app.ModalActivity_;
import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.util.MujiPreference_;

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
 * The drawer's gift entries for the demo member of the replacement server: what points can be
 * exchanged for, and what the member exchanged them for.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftCouponTabFragmentTest {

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

    /**
     * Writes the credentials before the activity is built, so the fragment's request is made for
     * this member, and returns the context used for the intents.
     */
    private Context member() {
        Context context = RuntimeEnvironment.getApplication();
        MujiPreference_ prefs = new MujiPreference_(context);
        prefs.barcodeNo().put("200000000017");
        prefs.barcodePin().put("1234");
        return context;
    }

    @Test
    public void listsTheGiftsThenTheCouponsToRedeemAndARowShowsItsPictures() throws Exception {
        Context context = member();
        // The modal's content is the fragment class passed in the intent, and its title comes from
        // the string resource put in the same intent.
        ModalActivity activity = Robolectric.buildActivity(ModalActivity_.class,
                ModalActivity_.intent(context).fragmentClass(GiftCouponTabFragment_.class)
                        .modalTitle(context.getString(R.string.side_menu_ex_coupon)).giftCouponPageTag(0).get())
                .setup().get();
        final ListView list = activity.findViewById(R.id.gift_coupon_list);
        CouponListFragmentTest.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // The first gift row is expected to be the tote bag.
        assertEquals("Canvas Tote Bag", PointHistoryFragmentTest.text(list, 0, R.id.gift_product_name));

        shadowOf(list).performItemClick(0);
        // The detail dialog may only appear after more looper work, so the test waits for it
        // instead of reading the latest dialog at once.
        CouponListFragmentTest.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog detail = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Canvas Tote Bag", ((TextView) detail.findViewById(R.id.gift_coupon_detail_title)).getText().toString());
        // The detail's picture pager is expected to hold two pages for this gift.
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.gift_coupon_detail_pager)).getAdapter().getCount());
        // Dismissing the dialog leaves the activity free for the tab tap that follows.
        detail.dismiss();

        activity.findViewById(R.id.gift_coupon_tab_coupon).performClick();
        // The list is the same view, so its count alone could still be the gifts' count; the first
        // coupon row's name shows the reload has happened.
        CouponListFragmentTest.await(() -> list.getAdapter().getCount() > 0
                && "HK$20 cash coupon".equals(PointHistoryFragmentTest.text(list, 0, R.id.coupon_product_name)));
    }

    @Test
    public void theHistoryListsTheGiftApplicationsThenTheRedeemedCoupons() throws Exception {
        Context context = member();
        ModalActivity activity = Robolectric.buildActivity(ModalActivity_.class,
                ModalActivity_.intent(context).fragmentClass(GiftCouponHistoryTabFragment_.class)
                        .modalTitle(context.getString(R.string.gift_list_point_title)).get())
                .setup().get();
        final ListView list = activity.findViewById(R.id.gift_coupon_list);
        CouponListFragmentTest.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals("Canvas Tote Bag", PointHistoryFragmentTest.text(list, 0, R.id.gift_history_product_name));

        activity.findViewById(R.id.gift_coupon_tab_coupon).performClick();
        // As in the first test, the row text, not the count, shows that the history's coupon tab
        // has loaded.
        CouponListFragmentTest.await(() -> list.getAdapter().getCount() > 0
                && "HK$20 cash coupon".equals(PointHistoryFragmentTest.text(list, 0, R.id.coupon_history_name)));
        // The code row is the label, a full-width colon (U+FF1A), and the redeemed coupon's
        // number.
        assertEquals(context.getString(R.string.coupon_history_number) + "\uff1a9900000012345",
                PointHistoryFragmentTest.text(list, 0, R.id.coupon_history_code));
    }
}
