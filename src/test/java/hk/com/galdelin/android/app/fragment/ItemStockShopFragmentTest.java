/*
 * Checks the stock-by-shop list reached from an item's detail modal, against a stub API server
 * started once for the class. The member's barcode number and PIN are stored first. The shop sync
 * service is then run by hand until the Shop table has rows. The test opens ItemDetailFragment in
 * ModalActivity_, taps the stock button, and waits for ItemStockShopFragment to take over the same
 * content container. It then reads each row's store name from the list adapter and compares the
 * names, in order, with the shops the server says hold the item.
 */
package hk.com.galdelin.android.app.fragment;

import static hk.com.galdelin.android.app.fragment.CommentListFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import hk.com.galdelin.android.app.ModalActivity_;
import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.model.api.Shop;
import hk.com.galdelin.android.app.service.MujiApiService_;
import hk.com.galdelin.android.app.util.MujiPreference_;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ApiServer;

/**
 * An item's stock by shop, over the shops synced from the replacement server and the stock it
 * gives for the item.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemStockShopFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(0);
        // The property must be set before the service or activity is built, since the app takes
        // its API root from it.
        System.setProperty("api.root.url", ApiServer.rootUrl());
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
        // Cleared so later classes in the same JVM do not reach the stopped server.
        System.clearProperty("api.root.url");
    }

    @Test
    public void listsTheShopsHoldingTheItemInStock() {
        Application app = RuntimeEnvironment.getApplication();
        MujiPreference_ prefs = new MujiPreference_(app);
        // Stored before the sync starts, as the app's API calls send the barcode number and PIN
        // from preferences.
        prefs.barcodeNo().put("200000000017");
        prefs.barcodePin().put("1234");
        // The shop table is filled by the app's shop sync.
        MujiApiService_.intent(app).getModifiedShopArray(prefs.updateShopDate().get()).start();
        // Robolectric does not run a started service by itself, so the queued intent is taken back
        // and given to a service built for it.
        Robolectric.buildService(MujiApiService_.class, shadowOf(app).getNextStartedService()).create()
                .startCommand(0, 1);
        // Shops are written off the main thread; the stock list is built over them, so it waits
        // until there is at least one.
        waitFor(() -> Shop.getAll() != null && Shop.getAll().size() > 0);

        // The item detail in a modal opens the stock list in the same modal.
        Intent intent = ModalActivity_.intent(app).fragmentClass(ItemDetailFragment_.class).sJanCode("4891234000081")
                .get().putExtra("from", -1);
        final ModalActivity_ activity = Robolectric.buildActivity(ModalActivity_.class, intent).setup().get();
        final ItemDetailFragment detail = (ItemDetailFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.content);
        // Tapping before the product has arrived would test an empty detail screen, so the filled
        // title is the signal to go on.
        waitFor(() -> detail.mTitleText.getText().length() > 0);
        activity.findViewById(R.id.item_detail_select_stock).performClick();
        // The switch is a fragment transaction that runs later, so the container is polled until
        // it holds the stock fragment.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof ItemStockShopFragment);
        final ListView list = activity.findViewById(R.id.item_stock_shop_list);
        // The rows come from the server's stock answer, which arrives asynchronously.
        waitFor(() -> list.getAdapter().getCount() > 0);

        List<String> names = new ArrayList<String>();
        // Each row is inflated fresh through getView with no recycled view, so names are read even
        // for rows the ListView has not laid out.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.store_name)).getText().toString());
        }
        // The server has none at shops 0102, 0201 and 0401.
        assertEquals(Arrays.asList("Causeway Bay Store", "Quarry Bay Store", "Mong Kok Store", "Kowloon Bay Store",
                "Kowloon Tong Store", "Sha Tin Store", "Tsuen Wan Store", "Yuen Long Store", "Tseung Kwan O Store"), names);
        // The header above the list names the item whose stock is shown.
        assertEquals("Porcelain Rice Bowl",
                ((TextView) activity.findViewById(R.id.item_stock_shop_item_name)).getText().toString());
    }
}
