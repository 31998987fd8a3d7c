/*
 * Checks the page after a check-in against a local ApiServer started for each test. It opens the
 * tab through CheckInFragmentTest.openCheckInTab, taps the first shop and waits for the result
 * page and its news list. Then it checks the stamp image, shop name and news rows, taps the
 * favourite button, and reads the member's favourite stores from the server to find the shop.
 */
package hk.com.galdelin.android.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import hk.com.galdelin.android.app.MainActivity_;
import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.helper.MujiApiHelper_;
import hk.com.galdelin.android.app.model.api.FavoriteStore;
import hk.com.galdelin.android.app.model.api.News;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ApiServer;

/**
 * The page after a check-in at the Tsim Sha Tsui store: the stamp, the shop and its news, and the
 * favourite toggle.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckInResultFragmentTest {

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
    public void showsTheStampTheShopAndItsNewsOnceAndTheToggleMakesTheShopAFavourite() throws Exception {
        // A new CheckInFragmentTest instance is made just to call openCheckInTab, which uses that
        // instance's app field.
        MainActivity_ activity = new CheckInFragmentTest().openCheckInTab().get();
        ListView shops = activity.findViewById(R.id.checkin_shop_list);
        shops.performItemClick(shops.getAdapter().getView(0, null, shops), 0, 0);
        CheckInResultFragment result = (CheckInResultFragment) CheckInFragmentTest.await(activity, CheckInResultFragment.class);
        ListView news = result.getView().findViewById(android.R.id.list);
        // Wait for the news item plus the footer.
        CheckInFragmentTest.await(() -> news.getCount() > 1);

        assertTrue(result.mStampImageView.getDrawable() != null);
        assertEquals("Tsim Sha Tsui Store", ((TextView) result.getView().findViewById(R.id.checking_shop_name)).getText().toString());
        // The shop's one news item, then one footer.
        assertEquals(1, news.getFooterViewsCount());
        assertEquals(2, news.getCount());
        assertEquals("N004", ((News) news.getItemAtPosition(0)).getNewsId());

        result.getView().findViewById(R.id.favorite_button).performClick();
        // The button is waited on until it is selected before the server's favourites are read.
        CheckInFragmentTest.await(() -> result.getView().findViewById(R.id.favorite_button).isSelected());
        List<String> favourites = new ArrayList<>();
        for (FavoriteStore store : MujiApiHelper_.getInstance_(activity, null).getFavoriteStoreList(null, null, null).getBody().getShops()) {
            // Country id and shop code are joined, so "HK" and "0201" give "HK0201".
            favourites.add(store.getCountryId() + store.getShopCd());
        }
        assertTrue(favourites.contains("HK0201"));
    }
}
