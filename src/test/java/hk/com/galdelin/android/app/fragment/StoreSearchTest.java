/*
 * Starts the main activity as a member, with location permissions, a simulated fix in Tung Chung
 * and the shop list synced from the local API server, then moves to the Search tab. Each test
 * opens the stores switch through openStores, which holds the map refresh's background tasks while
 * the screen is built and then runs them on threads or inline. Tests reach the nested search
 * fragments through current(). settle and map pump the main looper, so posted work and map
 * callbacks happen before the assertions. The background executor is put back after each test.
 */
package hk.com.galdelin.android.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import hk.com.galdelin.android.app.AppHost;
import hk.com.galdelin.android.app.MainActivity_;
import hk.com.galdelin.android.app.ModalActivity_;
import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.helper.MujiApiHelper_;
import hk.com.galdelin.android.app.manager.MujiAccountInfoManager_;
import hk.com.galdelin.android.app.manager.MujiStatusOfStartUpManager_;
import hk.com.galdelin.android.app.manager.SceneManager_;
import hk.com.galdelin.android.app.model.DisplayShop;
import hk.com.galdelin.android.app.model.api.Shop;
import hk.com.galdelin.android.app.service.MujiApiService_;
import hk.com.galdelin.android.app.util.MujiPreference_;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.ApiServer;

/**
 * Store search from the Search tab's stores switch, over the shops the app synced from the
 * replacement server at its start, with the device in Tung Chung (one shop within 10 km).
 */
@RunWith(RobolectricTestRunner.class)
public class StoreSearchTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final MujiPreference_ pref = new MujiPreference_(app);
    private MainActivity_ activity;

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(0);
        // Set once for the class, before any activity is built.
        System.setProperty("api.root.url", ApiServer.rootUrl());
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
        System.clearProperty("api.root.url");
    }

    @Before
    public void startTheAppOnTheStoresSwitch() throws Exception {
        // The process-wide singletons made anew, as for a new process.
        AppHost.clearInstances(SceneManager_.class, MujiStatusOfStartUpManager_.class,
                MujiAccountInfoManager_.class);
        // A stored barcode number and PIN make the app start as a registered member.
        pref.barcodeNo().put("200000000017");
        pref.barcodePin().put("1234");
        pref.introduceVersion().put("1");
        // Both location permissions are granted up front, so the app can read the simulated fix
        // without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // The fix is set before the activity is built, so the first location it reads is Tung
        // Chung.
        moveTo(22.2893, 113.9403);

        activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // The start's shop sync, as the service runs it.
        Intent sync = shadowOf(app).getNextStartedService();
        // Several services may start with the activity; the loop skips ahead to the shop-sync
        // service's intent.
        while (!MujiApiService_.class.getName().equals(sync.getComponent().getClassName())) {
            sync = shadowOf(app).getNextStartedService();
        }
        // Robolectric does not run started services by itself, so the sync service is created and
        // given one start command by hand.
        Robolectric.buildService(MujiApiService_.class, sync).create().startCommand(0, 1);
        long end = System.currentTimeMillis() + 10000;
        // Waits up to ten seconds for the isShopLoad flag, idling in 50 ms steps; if the deadline
        // passes the loop just ends and the tests fail on their own assertions.
        while (!pref.isShopLoad().get() && System.currentTimeMillis() < end) {
            settle(50);
        }
        // Tab 1 is the Search tab, the same index current() reads through the scene manager.
        activity.changeTab(1);
        settle(200);
    }

    @After
    public void releaseTheBackground() {
        // The busy store-map test holds background tasks and never restores the executor itself,
        // so it is reset here for the next test.
        BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
    }

    @Test
    public void theStoresMapDrawsTheShopsNearTheDeviceFirstThenEveryOtherShop() {
        assertTheMapDrawsEveryShop(openStores());
    }

    @Test
    public void theStoresMapDrawsEveryBatchAlsoWhenTheMainThreadGetsToThemOnlyAfterTheRefresh() {
        // The held refresh runs inline, so every batch it posts is queued before the main looper
        // runs any of them.
        assertTheMapDrawsEveryShop(openStores(true));
    }

    private void assertTheMapDrawsEveryShop(SearchStoreFragment store) {
        List<String> titles = new ArrayList<String>();
        // Titles in drawing order, taken from the map behind the fragment's MapView.
        for (Marker marker : map(store.mMapView).getMarkers()) {
            titles.add(marker.getTitle());
        }
        // Tung Chung is the one shop within 10 km; then all shops in batches, convenience
        // corners left out (the setting is off).
        assertEquals("Tung Chung Store", titles.get(0));
        // 17 = the one shop within 10 km, drawn first, plus 16 from the full batches.
        assertEquals(1 + 16, titles.size());
        assertTrue(titles.contains("Taipei Zhongxiao Store"));
        assertFalse(titles.contains("Admiralty Station Corner"));
    }

    @Test
    public void nearestStoresListTheShopsWithin10KmWithoutConvenienceCornersAndFollowTheDevice() {
        openStores();
        // Opens the nearest list, which replaces the fragment in the search container.
        click(R.id.search_store_nearest);
        SearchStoreNearestFragment nearest = (SearchStoreNearestFragment) current();
        // The list leaves out row 0; at Tung Chung only HK0401 is within 10 km.
        assertEquals(Arrays.asList("HK0401"), nearIds(nearest.listView));
        // The map header is no row to tap: it carries no shop.
        assertFalse(nearest.listView.getAdapter().isEnabled(0));

        // Moving with the list open makes it follow the device; 500 ms lets the new fix arrive and
        // the list rebuild.
        moveTo(22.279, 114.165);
        settle(500);

        // Admiralty: Admiralty Station Corner (0 m) and Kwun Tong Station Corner are corners.
        assertEquals(Arrays.asList("HK0102", "HK0101", "HK0201", "HK0202", "HK0103", "HK0205", "HK0203"),
                nearIds(nearest.listView));
    }

    @Test
    public void anAreaListsItsShops() {
        openStores();
        click(R.id.search_store_prefecture);
        ListView areas = current().getView().findViewById(android.R.id.list);
        // Four area rows.
        assertEquals(4, areas.getAdapter().getCount());

        // Position 1 is the second area, whose shops are HK0201 to HK0205.
        areas.performItemClick(null, 1, 1);
        settle(300);

        assertEquals(Arrays.asList("HK0201", "HK0202", "HK0203", "HK0204", "HK0205"),
                shopIds(((ListView) current().getView().findViewById(android.R.id.list)).getAdapter()));
    }

    @Test
    public void keywordResultsAreNarrowedByTheFilterBarAndCancelRestoresThem() {
        openStores();
        TextView keyword = current().getView().findViewById(R.id.search_edit_text);
        keyword.requestFocus();
        keyword.setText("Macau");
        // An Enter key press runs the keyword search here; the next test covers the keyboard's
        // search action.
        keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        settle(300);
        ListView results = current().getView().findViewById(android.R.id.list);
        // A country header, then its shops.
        assertEquals(Arrays.asList(null, "MO7101", "MO7102"), shopIds(results.getAdapter()));

        // The results put the filter item on the action bar; it swaps the tab bar for the filter bar.
        MenuItem filter = shadowOf(activity).getOptionsMenu().findItem(R.id.action_search_filter);
        // The item's title shows the options menu now comes from the results screen.
        assertEquals(activity.getString(R.string.action_search_filter), filter.getTitle().toString());
        // Selects the item the way the options menu would, which shows the filter bar.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, filter);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.filter_tab).getVisibility());
        activity.findViewById(R.id.lineup).performClick();
        // The lineup choices open as an alert list; item 2 is picked and applied with the positive
        // button.
        AlertDialog lineups = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(lineups).clickOnItem(2);
        lineups.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(300);
        // The same adapter now holds only MO7102; the header row went with the other shop.
        assertEquals(Arrays.asList("MO7102"), shopIds(results.getAdapter()));

        // Selecting the filter item again cancels the filter, and the header and both shops come
        // back.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, filter);
        settle(300);
        assertEquals(Arrays.asList(null, "MO7101", "MO7102"), shopIds(results.getAdapter()));
    }

    @Test
    public void theKeyboardsSearchKeyListsTheShopsOfTheKeyword() {
        openStores();
        TextView keyword = current().getView().findViewById(R.id.search_edit_text);
        keyword.requestFocus();
        keyword.setText("Macau");
        // onEditorAction with IME_ACTION_SEARCH acts as the keyboard's search key and gives the
        // same three rows as Enter.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle(300);
        ListView results = current().getView().findViewById(android.R.id.list);
        assertEquals(Arrays.asList(null, "MO7101", "MO7102"), shopIds(results.getAdapter()));
    }

    @Test
    public void storeDetailShowsTheShopItsNewsTogglesTheFavouriteAndCallsOnceAllowed() {
        // Set before the stores open, so the nearest list's first shop is Causeway Bay.
        moveTo(22.2801, 114.1834);
        openStores();
        click(R.id.search_store_nearest);
        settle(500);
        SearchStoreNearestFragment nearest = (SearchStoreNearestFragment) current();
        // Position 1 is the first shop after the map header.
        nearest.listView.performItemClick(null, 1, 1);
        settle(500);
        StoreDetailFragment detail = (StoreDetailFragment) current();

        // Causeway Bay: its news item, and the member's favourite already.
        assertEquals("Causeway Bay Store",
                ((TextView) detail.getView().findViewById(R.id.store_detail_name)).getText().toString());
        assertEquals(1, detail.mStoreNewsAdapter.getCount());
        // The member already has this shop as a favourite on the server, so the button starts
        // selected.
        assertTrue(detail.mFavoriteButton.isSelected());
        detail.mFavoriteButton.performClick();
        settle(500);
        assertFalse(detail.mFavoriteButton.isSelected());
        // Checked on the server: shop "0101" of country "HK" now reports favourite 0.
        assertEquals(Integer.valueOf(0), MujiApiHelper_.getInstance_(activity, null)
                .getShopRelatedInfo("0101", "HK").getBody().getFavorite());

        detail.getView().findViewById(R.id.store_detail_tel).performClick();
        // Without the call permission, the tel view only requests CALL_PHONE; no activity is
        // started yet.
        assertEquals(Arrays.asList(Manifest.permission.CALL_PHONE),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // The grant is delivered by hand with request code 0, after which the activity starts the
        // call.
        activity.onRequestPermissionsResult(0, new String[] {Manifest.permission.CALL_PHONE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number keeps its space in the tel URI.
        assertEquals("tel:2891 0101", call.getData().toString());
    }

    @Test
    public void tappingTheStoresMapOpensTheStoreMapPageWithItsMarkersAndARouteOrTheMapAppFromAMarker() {
        SearchStoreFragment store = openStores();
        // A tap on the map starts the store-map page as a modal; its intent is then built into a
        // real activity.
        map(store.mMapView).clickMap(new LatLng(22.3, 114.0));
        Intent modal = shadowOf(activity).getNextStartedActivity();

        ModalActivity_ page = Robolectric.buildActivity(ModalActivity_.class, modal).setup().get();
        // 1500 ms for the page's own shop batches and map setup.
        settle(1500);
        Fragment shown = page.getSupportFragmentManager().findFragmentById(R.id.content);
        List<Marker> markers = map((MapView) shown.getView().findViewById(R.id.map_view)).getMarkers();
        assertEquals(1 + 16, markers.size());
        // On this page titles end with a full-width space and '>', unlike the search tab's
        // markers.
        assertEquals("Tung Chung Store　>", markers.get(0).getTitle());

        GoogleMap map = map((MapView) shown.getView().findViewById(R.id.map_view));
        // The marker click shows its info window; clicking the window raises a two-item choice.
        map.clickMarker(markers.get(0));
        map.clickInfoWindow(markers.get(0));
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        Intent route = shadowOf(page).getNextStartedActivity();
        // Item 0 gives a directions URL with an empty start, the shop's coordinates as destination
        // and dirflg=r.
        assertEquals("http://maps.google.com/maps?saddr=&daddr=22.2893,113.9403&dirflg=r",
                route.getData().toString());

        map.clickInfoWindow(markers.get(0));
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        // Item 1 gives a geo URI at the shop, with the name percent-encoded as the query and zoom
        // 10.
        assertEquals("geo:22.2893,113.9403?q=Tung%20Chung%20Store&z=10",
                shadowOf(page).getNextStartedActivity().getData().toString());
    }

    /** With the main thread busy while the shops come in batches, each batch is still drawn. */
    @Test
    public void theStoreMapPageDrawsEveryBatchWhenTheMainThreadIsBusy() {
        SearchStoreFragment store = openStores();
        map(store.mMapView).clickMap(new LatLng(22.3, 114.0));
        // From here every background task is collected in held instead of run, until @After resets
        // the executor.
        final List<Runnable> held = AppHost.holdBackgroundTasks();
        ModalActivity_ page = Robolectric.buildActivity(ModalActivity_.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // The background work runs while the main thread waits on it, then the main thread goes on.
        for (int round = 0; round < 4; round++) {
            // Running a task can add more tasks, so each round runs a copy and clears the list
            // first instead of iterating the list while it grows.
            List<Runnable> tasks = new ArrayList<Runnable>(held);
            held.clear();
            for (Runnable task : tasks) {
                task.run();
            }
            // The main looper then runs everything the round posted, as a busy main thread would
            // get to it late.
            shadowOf(Looper.getMainLooper()).idle();
        }

        MapView view = page.getSupportFragmentManager().findFragmentById(R.id.content).getView().findViewById(R.id.map_view);
        List<Marker> markers = map(view).getMarkers();
        assertEquals(1 + 16, markers.size());
        assertEquals("Tung Chung Store　>", markers.get(0).getTitle());
    }

    private SearchStoreFragment openStores() {
        return openStores(false);
    }

    /**
     * The Search tab's stores switch. The map's refresh starts while the screen is being built;
     * it is let go once the screen stands, as it would run beside an idle main thread, or when
     * busy, run through before the main thread gets to what it posted.
     */
    private SearchStoreFragment openStores(boolean busy) {
        // Held from before the tap, so the refresh started while the screen is built is caught.
        final List<Runnable> held = AppHost.holdBackgroundTasks();
        click(R.id.action_search_store);
        // Only tasks posted during the tap are held; later work goes to the normal executor.
        BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
        for (Runnable task : held) {
            if (busy) {
                // Inline on the test thread: every batch is posted before the main looper runs
                // any.
                task.run();
            } else {
                // On its own thread, beside the main looper that settle idles.
                new Thread(task).start();
            }
        }
        settle(1000);
        return (SearchStoreFragment) current();
    }

    private void click(int id) {
        current().getView().findViewById(id).performClick();
        settle(300);
    }

    private Fragment current() {
        // The stores screens are child fragments of the Search tab's fragment, in
        // search_container; this returns whichever one shows now.
        return SceneManager_.getInstance_(activity).getFragment(1).getChildFragmentManager()
                .findFragmentById(R.id.search_container);
    }

    private void moveTo(double latitude, double longitude) {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        // Both timestamps are set to now so the simulated fix is current; the provider is enabled
        // before the fix is sent.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);
    }

    /** Runs the main thread for a while, beside the app's background work. */
    private static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // A do-while, so even a zero wait idles once; the 5 ms sleeps give background threads time
        // to post their results.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of dropping it.
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
    }

    private static GoogleMap map(MapView view) {
        final GoogleMap[] map = new GoogleMap[1];
        // The map comes through the callback; idling the main looper delivers it, so the array
        // holds it on return.
        view.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    private static List<String> nearIds(ListView list) {
        List<String> ids = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        // Row 0 is the map header.
        for (int i = 1; i < adapter.getCount(); i++) {
            // Each shop row is a DisplayShop wrapping the shop.
            ids.add(((DisplayShop) adapter.getItem(i)).getShop().getShopId());
        }
        return ids;
    }

    private static List<String> shopIds(ListAdapter adapter) {
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Header rows are Shop items with no id, which is why the expected lists hold null.
            ids.add(((Shop) adapter.getItem(i)).getShopId());
        }
        return ids;
    }
}
