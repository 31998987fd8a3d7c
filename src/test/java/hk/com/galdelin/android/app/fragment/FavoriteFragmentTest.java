/*
 * Drives the main activity's favourites tab, the fourth child of the tab strip, against the stub
 * API server with a simulated device location. Setup clears the cached instances of several
 * manager classes, stores the member's credentials and introduction version, grants location
 * permission and feeds a GPS fix before building MainActivity_. Tests change favourites on the
 * server through MujiApiHelper_, switch tabs with tab, and read what the tab shows through current
 * and names. Because the loads run in the background, tests wait with await, which advances the
 * looper in step with real time. Distances depend on the shop list, which syncShops loads by
 * running the API service the activity started.
 */
package hk.com.galdelin.android.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import hk.com.galdelin.android.app.AppHost;
import hk.com.galdelin.android.app.MainActivity_;
import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.helper.MujiApiHelper_;
import hk.com.galdelin.android.app.manager.MujiAccountInfoManager_;
import hk.com.galdelin.android.app.manager.MujiStatusOfStartUpManager_;
import hk.com.galdelin.android.app.manager.SceneManager_;
import hk.com.galdelin.android.app.service.MujiApiService_;
import hk.com.galdelin.android.app.ui.aspect.VolleyAspect_;
import hk.com.galdelin.android.app.util.MujiPreference_;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ApiServer;

/**
 * The favourites tab of the main screen for the demo member of the replacement server (a kettle
 * and the Causeway Bay store marked already): its products and stores, read again each time the
 * tab is shown, a row opening the item or the store in the tab, and a row bound again.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The activity and the API helper are rebuilt in each setup, so a test never works on a
     * previous test's instances.
     */
    private MainActivity_ activity;
    private MujiApiHelper_ api;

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

    /** The member past the introduction, the device at the Central store; the app started anew. */
    @Before
    public void startTheApp() throws Exception {
        // Clearing these cached instances gives each test's activity new ones, instead of state
        // kept from an earlier test.
        AppHost.clearInstances(MujiStatusOfStartUpManager_.class, MujiAccountInfoManager_.class,
                SceneManager_.class, VolleyAspect_.class);
        MujiPreference_ prefs = new MujiPreference_(app);
        prefs.introduceVersion().put("1.1.12");
        prefs.barcodeNo().put("200000000017");
        prefs.barcodePin().put("1234");
        // Permissions, provider state and the fix are all set before the activity is built, so
        // they are already in place when it starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.2823);
        here.setLongitude(114.1575);
        here.setTime(System.currentTimeMillis());
        // The fix carries both wall time and elapsed realtime, so its age reads as current on
        // either clock.
        here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The simulated fix at the Central store is what distances are measured from in the tests
        // that keep it.
        shadowOf(manager).simulateLocation(here);

        activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // Runs the work the activity posted while starting before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
        api = MujiApiHelper_.getInstance_(activity, null);
    }

    @Test
    public void productsShowWhenTheTabIsShownARowOpensTheItemAndOneUnmarkedThereIsGoneOnReturn() throws Exception {
        // The member already has the kettle, and adding the bowl gives two rows, expected with the
        // kettle first.
        api.addFavoriteProduct("4891234000081");
        tab(3);
        await(() -> names(R.id.want_hold_comment_textview_item)
                .equals(Arrays.asList("Stainless Steel Kettle 1.0L", "Porcelain Rice Bowl")));

        // The kettle is removed on the server only, so the list can show just the bowl only if
        // leaving the tab and coming back reloads it.
        api.deleteFavoriteProduct("4891234000074");
        tab(0);
        tab(3);
        await(() -> names(R.id.want_hold_comment_textview_item).equals(Arrays.asList("Porcelain Rice Bowl")));

        ListView list = current().getView().findViewById(R.id.favorite_list);
        // Position 0, the bowl, is tapped, and the item detail opens inside the tab.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        final ItemDetailFragment detail = (ItemDetailFragment) current();
        // The favourite button turns selected once the detail has loaded and found the item
        // marked.
        await(() -> detail.mFavButton.isSelected());
        assertEquals("Porcelain Rice Bowl", detail.mTitleText.getText().toString());
        // The unmarking plays its animation over the screen.
        final List<Integer> over = new ArrayList<Integer>();
        ((ViewGroup) activity.findViewById(R.id.over_view)).setOnHierarchyChangeListener(
                new ViewGroup.OnHierarchyChangeListener() {
                    @Override
                    public void onChildViewAdded(View parent, View child) {
                        if (child instanceof ImageView) {
                            over.add(shadowOf(((ImageView) child).getDrawable()).getCreatedFromResId());
                        }
                    }

                    @Override
                    public void onChildViewRemoved(View parent, View child) {
                    }
                });
        detail.mFavButton.performClick();
        await(() -> !detail.mFavButton.isSelected());
        // Exactly one image, the cancel animation, must have been added during the unmarking.
        assertEquals(Arrays.asList(R.drawable.act_favorite_cancel), over);

        // Back returns from the detail to the product list, which reloads with no favourites left
        // and shows its empty message.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        await(() -> current() instanceof FavoriteProductFragment
                && current().getView().findViewById(R.id.favorite_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) current().getView().findViewById(R.id.favorite_list)).getCount());
    }

    @Test
    public void theStoresSwitchListsTheStoresWithTheirDistanceFromTheDeviceAndARowOpensTheStore() throws Exception {
        // Store distances need the shop list, so it is loaded before the tab is shown.
        syncShops();
        // Adds a second favourite store, which the list later shows as Central Store next to the
        // Causeway Bay one.
        api.addFavoriteStore("0102", "HK");
        tab(3);

        // The store switch replaces the tab's product screen with FavoriteStoreFragment, and
        // current then returns it.
        current().getView().findViewById(R.id.favorite_switch_store).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> current() instanceof FavoriteStoreFragment
                && names(R.id.store_name).equals(Arrays.asList("Causeway Bay Store", "Central Store")));
        // Central Store reads 0m because the setup fix is at that store, and Causeway Bay reads
        // 2.7km from there.
        assertEquals(Arrays.asList("2.7km", "0m"), names(R.id.store_distance));

        ListView list = current().getView().findViewById(R.id.favorite_list);
        // The second row, Central Store, is tapped and opens the store's detail inside the tab.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Central Store", ((TextView) current().getView().findViewById(R.id.store_detail_name))
                .getText().toString());
    }

    /** A row bound again, as the list does when it scrolls, keeps its tapped want and its own store. */
    @Test
    public void aRowBoundAgainKeepsItsTappedWantAndShowsNoOtherItemsStore() throws Exception {
        syncShops();
        // At the Tung Chung store, which has the kettle; the nearest with the navy T-shirt (sent
        // to the door) is more than 10 km off.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.2893);
        here.setLongitude(113.9403);
        here.setTime(System.currentTimeMillis());
        // This fix replaces the setup's Central one, so distances and nearest stores are now taken
        // from Tung Chung.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        api.addFavoriteProduct("4891234000074");
        api.addFavoriteProduct("4891234000036");
        tab(3);
        await(() -> names(R.id.want_hold_comment_textview_item).contains("Organic Cotton Crew Neck T-Shirt"));
        int kettle = names(R.id.want_hold_comment_textview_item).indexOf("Stainless Steel Kettle 1.0L");
        int shirt = names(R.id.want_hold_comment_textview_item).indexOf("Organic Cotton Crew Neck T-Shirt");
        ListView list = current().getView().findViewById(R.id.favorite_list);
        // The row is built once from a null convertView, so the test keeps one view that it can
        // bind again.
        final View row = list.getAdapter().getView(kettle, null, list);
        // The kettle's row reads 0m because the device stands at a store that stocks it.
        assertEquals("0m", ((TextView) row.findViewById(R.id.product_distance)).getText().toString());

        row.findViewById(R.id.want_hold_comment_layout_want).performClick();
        // The want indicator turns visible only after the server has answered the tap.
        await(() -> row.findViewById(R.id.want_hold_comment_layout_want_on).getVisibility() == View.VISIBLE);
        // Binding the same view again at the kettle's position, as scrolling recycles rows, must
        // keep the tapped want on.
        list.getAdapter().getView(kettle, row, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.want_hold_comment_layout_want_on).getVisibility());

        // Reusing the kettle's view for the shirt must replace the kettle's store and 0m with the
        // delivery note and an empty distance.
        list.getAdapter().getView(shirt, row, list);
        assertEquals(app.getString(R.string.product_stock_shop_attention_delivery),
                ((TextView) row.findViewById(R.id.product_shop)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.product_distance)).getText().toString());
        // The other tests of this server see the favourites they expect.
        api.deleteFavoriteProduct("4891234000036");
    }

    /** GPS on but without a fix yet: the network's fix at Tung Chung places the device. */
    @Test
    public void withoutAGpsFixTheNetworksFixFindsTheNearestStore() throws Exception {
        syncShops();
        api.addFavoriteProduct("4891234000074");
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Clearing GPS's last fix while GPS stays enabled leaves the network's fix as the only
        // position the app can use.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(22.2893);
        here.setLongitude(113.9403);
        here.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(here);
        tab(3);
        await(() -> names(R.id.want_hold_comment_textview_item).contains("Stainless Steel Kettle 1.0L"));
        int kettle = names(R.id.want_hold_comment_textview_item).indexOf("Stainless Steel Kettle 1.0L");

        // The shop text is the near-store prefix followed directly by the nearest stocking store's
        // name.
        assertEquals(app.getString(R.string.product_stock_shop_near) + "Tung Chung Store",
                names(R.id.product_shop).get(kettle));
    }

    /** The start's shop sync, as the service runs it. */
    private void syncShops() throws Exception {
        // Started services are taken off the queue in order until the MujiApiService_ one is
        // reached.
        Intent sync = shadowOf(app).getNextStartedService();
        while (!MujiApiService_.class.getName().equals(sync.getComponent().getClassName())) {
            sync = shadowOf(app).getNextStartedService();
        }
        // Robolectric only records started services, so the service is created and given the
        // intent by hand, with start id 1.
        Robolectric.buildService(MujiApiService_.class, sync).create().startCommand(0, 1);
        final MujiPreference_ prefs = new MujiPreference_(app);
        // The isShopLoad preference turns true once the shop sync has stored the shops.
        await(() -> prefs.isShopLoad().get());
    }

    private void tab(int page) {
        ((LinearLayout) activity.findViewById(R.id.pager_tab)).getChildAt(page).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the favourites tab shows now. */
    private Fragment current() {
        // The favourites page's fragment shows its current screen in favorite_container, so this
        // returns the list, the detail or the store screen.
        return SceneManager_.getInstance_(activity).getFragment(3).getChildFragmentManager()
                .findFragmentById(R.id.favorite_container);
    }

    /** The text of the view with this id in each row of the tab's list. */
    private List<String> names(int id) {
        List<String> names = new ArrayList<String>();
        // Returns an empty list while the tab has no screen or view yet, so await conditions can
        // be checked before the tab loads.
        if (current() == null || current().getView() == null) {
            return names;
        }
        ListView list = current().getView().findViewById(R.id.favorite_list);
        // Each row is built from a null convertView, so every row is read and not only the visible
        // ones; a screen without the list yields an empty result.
        for (int i = 0; list != null && i < list.getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return names;
    }

    /** Runs the main looper, its clock going with the real one, until the background work is done. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // The same bounded wait as the coupon test's, about 5 seconds of looper time, each round
        // also sleeping 10 ms of real time.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }
}
