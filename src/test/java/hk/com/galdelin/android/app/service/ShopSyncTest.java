/*
 * Runs the shop sync in MujiApiService_ against the in-process ApiServer, then queries the Shop
 * and Area tables it filled. The test class is itself a MessageListenerDelegate and counts
 * MSG_CTL_SHOP_LOAD_FINISH messages in loadFinished. sync() registers it, starts the service
 * intent with the update date saved in the preferences, takes that intent from the shadow
 * application and runs onHandleIntent synchronously. It then unregisters and idles the main
 * looper, which is where the local broadcasts read by the receivers arrive. The first test syncs
 * twice so that the second sync sends the date the first one saved.
 */
package hk.com.galdelin.android.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import hk.com.galdelin.android.app.model.api.Area;
import hk.com.galdelin.android.app.model.api.GetModifiedShopArrayResponse;
import hk.com.galdelin.android.app.model.api.Shop;
import hk.com.galdelin.android.app.msg.BaseMessage;
import hk.com.galdelin.android.app.msg.MessageCenter_;
import hk.com.galdelin.android.app.msg.MessageListenerDelegate;
import hk.com.galdelin.android.app.msg.MessageTable;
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
 * The shop sync (MujiApiService_) against the replacement server, then the app's own shop queries
 * over what it stored.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopSyncTest implements MessageListenerDelegate {

    /**
     * JUnit builds a new instance for each test, so these fields, and loadFinished with them,
     * start afresh in every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final MujiPreference_ pref = new MujiPreference_(app);
    private int loadFinished;
    /**
     * Holds the last response broadcast under GET_MODIFIED_SHOP_ARRAY and is filled only while the
     * main looper is idled.
     */
    private GetModifiedShopArrayResponse answer;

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
    public void syncFillsTheShopsTheQueriesFindAndASecondSyncSendsTheSavedDateAndDeletesAClosedShop() {
        // Keeps the serialized response from each sync, so after the second sync it holds only
        // what that sync fetched.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                answer = (GetModifiedShopArrayResponse) intent.getSerializableExtra("data");
            }
        }, new IntentFilter(MujiApiService.GET_MODIFIED_SHOP_ARRAY));

        sync();

        assertEquals(1, loadFinished);
        assertTrue(pref.isShopLoad().get());
        // The first sync replaced the stored update date, and the second sync sends that new date.
        assertNotEquals("19000101000000", pref.updateShopDate().get());
        // 19 shops come from the server, and the four area names below are checked in the order
        // Area.getAll returns them.
        assertEquals(19, Shop.getAll().size());
        List<String> areas = new ArrayList<String>();
        for (Area area : Area.getAll()) {
            areas.add(area.getAreaName(pref));
        }
        assertEquals(Arrays.asList("Hong Kong Island", "Kowloon", "New Territories", "Outlying Islands"), areas);
        assertEquals("Tsim Sha Tsui Store", Shop.getShopById("HK0201").getShopName(pref));

        // Keyword search: own country by area name, then abroad by country name, each shop once.
        assertEquals(Arrays.asList("HK0203", "HK0302", "HK0101", "HK0103"),
                ids(Shop.getShopListByKeywordDomestic("%灣%", "灣")));
        assertEquals(Arrays.asList("MO7101", "MO7102"), ids(Shop.getShopListByKeywordForeign("%Macau%", "Macau")));
        assertEquals(Arrays.asList("HK0201", "HK0202", "HK0203", "HK0204", "HK0205"),
                ids(Shop.getShopListByCountryAndAreaName("HK", "Kowloon")));
        // An area without its convenience-store corner (HK0204), with a lineup.
        assertEquals(Arrays.asList("HK0202"), ids(Shop.getShopListFilter("%null%", null, "Kowloon", null,
                list("HOUSEHOLD"), true)));
        // A keyword with categories and lineups, at home and abroad.
        assertEquals(Arrays.asList("HK0102", "HK0103", "HK0203", "HK0205", "HK0302", "HK0304", "HK0401"),
                ids(Shop.getShopListFilter("%Store%",
                "Store", null, list("STD"), list("FULL", "CLOTHING"), true)));
        // With the last argument false the same keyword, category and lineup give the shops
        // abroad, here one in Macau and one in Taiwan.
        assertEquals(Arrays.asList("MO7101", "TW9101"), ids(Shop.getShopListFilter("%Store%", "Store", null,
                list("STD"), list("FULL"), false)));

        // Tuen Mun, stored by an earlier sync, has closed on the server since.
        Shop closed = new Shop();
        // Written straight into the table with save, so that HK0306 exists locally without the
        // first sync having fetched it.
        closed.setCountryId("HK");
        closed.setShopCd("0306");
        closed.setShopId("HK0306");
        closed.save();

        // This sync sends the date saved by the first one, and the server answers with HK0306 as
        // changed since that date.
        sync();

        // The same test instance is listening, so its count goes from 1 to 2.
        assertEquals(2, loadFinished);
        // Only what changed after the saved date comes back.
        assertEquals(Arrays.asList("HK0306"), ids(answer.getShops()));
        assertNull(Shop.getShopById("HK0306"));
        // Back at 19: the inserted HK0306 row (20 rows in all) is deleted, and the other shops
        // stay as they were.
        assertEquals(19, Shop.getAll().size());
    }

    /** A listener that leaves on hearing the load finish, as the location request's does. */
    @Test
    public void aListenerThatLeavesOnTheLoadFinishLetsTheNextOneHearIt() {
        // This listener is registered before sync() registers the test, and it removes itself
        // while the message is being delivered. The count of 1 shows that delivery still reaches
        // the listener after it.
        MessageCenter_.getInstance_(app).registerListener(new MessageListenerDelegate() {
            @Override
            public void getMessage(BaseMessage msg) {
                MessageCenter_.getInstance_(app).removeListener(this);
            }

            @Override
            public void onListenerExit() {
            }
        }, MessageTable.MSG_CTL_SHOP_LOAD_FINISH);

        sync();

        assertEquals(1, loadFinished);
    }

    /** A sync the server doesn't answer tells of each failed call, and still finishes. */
    @Test
    public void aSyncWithoutTheServerSendsItsErrorsAndStillFinishes() {
        final List<String> errors = new ArrayList<String>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                errors.add(intent.getStringExtra("error_message"));
            }
        }, new IntentFilter(MujiApiService.API_ERROR));
        // Nothing is expected to answer at this address, so every API call of the sync fails.
        System.setProperty("api.root.url", "http://127.0.0.1:1/api/app");

        sync();
        // Restored before the asserts, so a failed assert does not leave later tests in this class
        // pointing at the dead address.
        System.setProperty("api.root.url", ApiServer.rootUrl());

        // One API_ERROR broadcast per failed call; this sync is expected to make two calls, and it
        // still sends its finish message.
        assertEquals(2, errors.size());
        assertEquals(1, loadFinished);
    }

    /** Starts the sync as the app does and runs the intent it sent on the service. */
    private void sync() {
        MessageCenter_.getInstance_(app).registerListener(this, MessageTable.MSG_CTL_SHOP_LOAD_FINISH);
        // start() only records the intent under Robolectric; nothing runs until the next two
        // lines.
        MujiApiService_.intent(app).getModifiedShopArray(pref.updateShopDate().get()).start();
        Intent intent = shadowOf(app).getNextStartedService();
        // Calling onHandleIntent directly runs the whole sync on the test thread, so it has
        // finished when this returns.
        Robolectric.buildService(MujiApiService_.class, intent).create().get().onHandleIntent(intent);
        // The count is already taken during onHandleIntent, since the listener is removed before
        // the looper is idled. The idle then delivers the queued local broadcasts.
        MessageCenter_.getInstance_(app).removeListener(this);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns a mutable ArrayList, the type getShopListFilter takes for its category and lineup
     * lists.
     */
    private static ArrayList<String> list(String... values) {
        return new ArrayList<String>(Arrays.asList(values));
    }

    /**
     * Keeps the query's order, so the asserts above also check the order each query sorts by.
     */
    private static List<String> ids(List<Shop> shops) {
        List<String> ids = new ArrayList<String>();
        for (Shop shop : shops) {
            ids.add(shop.getShopId());
        }
        return ids;
    }

    @Override
    public void getMessage(BaseMessage msg) {
        // Counts each load-finish message delivered while the test is registered.
        loadFinished++;
    }

    @Override
    public void onListenerExit() {
    }
}
