/*
 * Runs the item detail fragment inside ModalActivity_ under Robolectric against a stub API server
 * started once for the class, whose root URL reaches the app through the "api.root.url" system
 * property. Before each test the member's barcode number and PIN go into preferences and both
 * location permissions are granted. The shop sync service is then run by hand until the Shop table
 * has rows, since the stock map works over synced shops. open() builds the modal for a JAN code
 * and returns only once the product title is filled. The tests check the product, its comments,
 * the stock map and the want count, and that a favourite the server refuses stays unmarked.
 */
package hk.com.galdelin.android.app.fragment;

import static hk.com.galdelin.android.app.fragment.CommentListFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import hk.com.galdelin.android.app.ModalActivity_;
import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.helper.map.MapUtil;
import hk.com.galdelin.android.app.model.api.Shop;
import hk.com.galdelin.android.app.service.MujiApiService_;
import hk.com.galdelin.android.app.util.MujiPreference_;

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
 * An item's detail page (here in the modal, from -1), against the replacement server's products
 * and the shops synced from it.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemDetailFragmentTest {

    /**
     * JUnit makes a new instance for each test method, so these fields are rebuilt per test while
     * the server stays up for the whole class.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Writes through this wrapper land in the application's shared preferences, so the barcode
     * number and PIN put in setUp are what the app's API calls carry.
     */
    private final MujiPreference_ prefs = new MujiPreference_(app);

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server take any free port, which is why the URL is read back from
        // rootUrl() after start rather than built from a fixed number.
        ApiServer.start(0);
        // This must be set before any activity or service is built, as the app takes its API root
        // from the property.
        System.setProperty("api.root.url", ApiServer.rootUrl());
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
        // Cleared so that test classes run later in the same JVM do not reach a server that has
        // stopped.
        System.clearProperty("api.root.url");
    }

    @Before
    public void setUp() {
        // The stock-map test feeds positions through the shadow LocationManager; granting both
        // permissions first lets the app's location code read them.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        prefs.barcodeNo().put("200000000017");
        prefs.barcodePin().put("1234");
        // The shop table is filled by the app's shop sync.
        MujiApiService_.intent(app).getModifiedShopArray(prefs.updateShopDate().get()).start();
        // Robolectric records a started service without running it, so the intent queued just
        // above is taken back and used to build the service, which gets exactly one command with
        // start id 1.
        Robolectric.buildService(MujiApiService_.class, shadowOf(app).getNextStartedService()).create()
                .startCommand(0, 1);
        // The sync answers off the main thread, so this polls until Shop.getAll() returns rows;
        // waitFor is shared from CommentListFragmentTest.
        waitFor(() -> Shop.getAll() != null && Shop.getAll().size() > 0);
    }

    /**
     * Every test goes through here, so each one starts from a detail screen whose product answer
     * has already arrived.
     */
    private ItemDetailFragment open(String jan) {
        Intent intent = ModalActivity_.intent(app).fragmentClass(ItemDetailFragment_.class).sJanCode(jan).get()
                .putExtra("from", -1);
        // setup() takes the activity through create, start and resume, which attaches the fragment
        // named in the intent.
        ModalActivity_ activity = Robolectric.buildActivity(ModalActivity_.class, intent).setup().get();
        final ItemDetailFragment fragment = (ItemDetailFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.content);
        // The title is empty until the product arrives, so waiting on its length marks the first
        // answer as shown.
        waitFor(() -> fragment.mTitleText.getText().length() > 0);
        return fragment;
    }

    /**
     * Builds a GPS fix for the given coordinates, stamped with the wall-clock time instead of the
     * default of 0.
     */
    private static Location at(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void showsTheItemWithItsCommentsAndTheStockMapWhereTheDeviceIsAndTakesAWant() {
        // The last position the app kept is far away; the device is now in Central.
        MapUtil.getLocationByRule(app, at(51.5, -0.12));
        // The shadow LocationManager now reports the device in Central, after the far-away fix was
        // handed to the app's rule just above.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(at(22.2819, 114.1581));

        final ItemDetailFragment fragment = open("4891234000036");

        assertEquals("Organic Cotton Crew Neck T-Shirt", fragment.mTitleText.getText().toString());
        assertEquals("M", fragment.mSizeText.getText().toString());
        assertEquals("Navy", fragment.mColorText.getText().toString());
        // The server holds five comments for this item, and the adapter must show all of them.
        assertEquals(5, fragment.mBaseCommentListAdapter.getCount());
        // The map only appears after the position and the stock answers come back, so this waits
        // rather than asserting at once.
        waitFor(() -> fragment.mMapLayout.getVisibility() == View.VISIBLE);

        fragment.mItemDetailWantButton.performClick();
        // The label changes only once the want request has been answered, going to "Want (1)".
        waitFor(() -> fragment.mItemDetailWantButton.getText().toString().equals("Want (1)"));
    }

    @Test
    public void aFavouriteTheServerRefusesIsNotMarked() {
        final ItemDetailFragment fragment = open("4891234000081");
        // The stored PIN no longer matches, so the server answers 601.
        prefs.barcodePin().put("9999");

        // The PIN was changed after open(), so the product loaded with the right PIN and only this
        // favourite request carries the wrong one.
        fragment.mFavButton.performClick();
        // The answer shows the API's error, or (wrongly) the favourite mark.
        waitFor(() -> fragment.mFavButton.isSelected()
                || ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        // The wait above ends on either outcome, so a wrongly marked button fails here quickly
        // instead of waiting out the full timeout.
        assertFalse(fragment.mFavButton.isSelected());
    }
}
