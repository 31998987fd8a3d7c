/*
 * Drives the purchase history screen against the ApiServer stub, which is started and pointed to
 * through api.root.url as in the point history test. The single test stores a barcode and PIN in
 * the preferences so the screen has a member to load, then opens ModalActivity with
 * PurchaseHistoryFragment_ as its fragment. It checks three steps in order: the first load lists
 * three purchases newest first, the second sort option reloads them oldest first, and tapping the
 * first row replaces the content with an ItemDetailFragment titled with that purchase's item. Each
 * step waits with CouponListFragmentTest.await, because every change arrives asynchronously.
 */
package hk.com.galdelin.android.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import hk.com.galdelin.android.app.ModalActivity;
import hk.com.galdelin.android.app.ModalActivity_;
import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.util.MujiPreference_;

import java.util.Calendar;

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
 * The purchase history the drawer opens, for the demo member of the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseHistoryFragmentTest {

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
    public void listsThePurchasesNewestFirstTheSortMenuReloadsThemOldestFirstAndARowOpensItsItem() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MujiPreference_ prefs = new MujiPreference_(context);
        // The member has to be stored before the activity is built, since the fragment starts
        // loading during setup().
        prefs.barcodeNo().put("200000000017");
        prefs.barcodePin().put("1234");

        // The modal title is the side menu's purchase history label.
        ModalActivity activity = Robolectric.buildActivity(ModalActivity_.class,
                ModalActivity_.intent(context).fragmentClass(PurchaseHistoryFragment_.class)
                        .modalTitle(context.getString(R.string.side_menu_purchase_history)).get())
                .setup().get();
        final ListView list = activity.findViewById(android.R.id.list);
        CouponListFragmentTest.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Three purchases, newest first, so row 0 is the one dated January 12 of the current year.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(year + "/01/12", PointHistoryFragmentTest.text(list, 0, R.id.purchase_date_textview));

        // The right menu button opens the sort dialog; the newest dialog is taken from
        // ShadowDialog, so no other dialog may open in between.
        activity.findViewById(R.id.modal_right_menu).performClick();
        AlertDialog sort = (AlertDialog) ShadowDialog.getLatestDialog();
        // Index 1 is the second sort option. The wait checks the first date as well as the count,
        // because the list held three rows before the reload too.
        shadowOf(sort).clickOnItem(1);
        CouponListFragmentTest.await(() -> list.getAdapter().getCount() == 3
                && (year + "/01/03").equals(PointHistoryFragmentTest.text(list, 0, R.id.purchase_date_textview)));

        // No row view is passed, so the click listener has only the position to go on.
        list.performItemClick(null, 0, 0);
        // The detail screen and its views are built asynchronously, so mTitleText is checked for
        // null before its text is read.
        CouponListFragmentTest.await(() -> {
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.content);
            return shown instanceof ItemDetailFragment && ((ItemDetailFragment) shown).mTitleText != null
                    && "Stainless Steel Kettle 1.0L".equals(((ItemDetailFragment) shown).mTitleText.getText().toString());
        });
    }
}
