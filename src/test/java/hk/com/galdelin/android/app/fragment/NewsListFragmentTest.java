/*
 * Registers a member, caches the account info, and opens NewsFragment_ in ModalActivity_ with the
 * news title, as the side menu does. It waits for the grid and checks that the first item is not
 * clipped. A tap on the item starts a second modal, which the test builds from the recorded
 * intent. In that modal the detail menu is opened and its first entry, the clip, is picked. The
 * test then polls the server's news list through the helper until the same news id comes back with
 * clip flag 1.
 */
package hk.com.galdelin.android.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import hk.com.galdelin.android.app.ModalActivity_;
import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.helper.MujiApiHelper_;
import hk.com.galdelin.android.app.manager.MujiAccountInfoManager_;
import hk.com.galdelin.android.app.model.api.News;
import hk.com.galdelin.android.app.model.api.RegistAccountResponse;
import hk.com.galdelin.android.app.util.MujiPreference_;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.ApiServer;

/**
 * The news opened from the side menu, in the modal screen, against the replacement server: a tap
 * on an item opens it in a modal of its own whose menu clips it, and the next read of the list
 * has it clipped.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsListFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(0);
        // Must be set before the helper and the activities are built.
        System.setProperty("api.root.url", ApiServer.rootUrl());
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
        // Cleared so later classes do not reach the stopped server.
        System.clearProperty("api.root.url");
    }

    @Test
    public void clipFromTheItemsMenuShowsAsClippedOnTheNextRead() throws Exception {
        // A plain activity serves as context for the helper and manager singletons.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MujiApiHelper_ helper = MujiApiHelper_.getInstance_(activity, null);
        // The helper's calls return their answers on the test thread, so the member exists before
        // any screen is built.
        RegistAccountResponse member = helper.registAccount(null, null, "push-token-1").getBody();
        MujiPreference_ prefs = new MujiPreference_(activity);
        prefs.barcodeNo().put(member.getBarcodeNo());
        prefs.barcodePin().put(member.getBarcodePin());
        // Caching the account info lets the modal load news as this member.
        MujiAccountInfoManager_.getInstance_(activity).updateAccountInfoResponse(activity,
                helper.getAccountInfo().getBody());
        Intent drawer = ModalActivity_.intent(activity).fragmentClass(NewsFragment_.class)
                .modalTitle(activity.getString(R.string.title_news)).get();
        ModalActivity_ newsModal = Robolectric.buildActivity(ModalActivity_.class, drawer).setup().get();
        waitUntil(() -> {
            GridView grid = newsModal.findViewById(R.id.news_list_grid);
            return grid != null && grid.getCount() > 0;
        });
        GridView grid = newsModal.findViewById(R.id.news_list_grid);
        final News news = (News) grid.getItemAtPosition(0);
        // The flag is an Integer, so it is compared with a boxed 0 through equals.
        assertEquals(Integer.valueOf(0), news.getClipFlag());
        // No view is passed; the click listener goes by position 0.
        grid.performItemClick(null, 0, 0);

        // The tap starts a new modal rather than changing this one, and Robolectric only records
        // it.
        Intent item = shadowOf(newsModal).getNextStartedActivity();
        ModalActivity_ modal = Robolectric.buildActivity(ModalActivity_.class, item).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(news.getTitle(),
                ((TextView) modal.findViewById(R.id.news_detail_title)).getText().toString());

        View menuButton = modal.findViewById(R.id.modal_detail_btn);
        // The button must really be shown with a size, not merely present in the layout.
        assertTrue(menuButton.isShown() && menuButton.getWidth() > 0 && menuButton.getHeight() > 0);
        menuButton.performClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first menu entry is the clip action, checked against its string resource.
        assertEquals(modal.getString(R.string.fromMujiMenuClip), menu.getListView().getAdapter().getItem(0));
        shadowOf(menu).clickOnItem(0);

        final String newsId = news.getNewsId();
        // Clipping is sent to the server asynchronously, so this polls until the server's answer
        // reflects it.
        waitUntil(() -> {
            // Each round reads the list from the server again. The item is found by id rather than
            // position, and false keeps the poll going when it is absent.
            for (News n : helper.getNewsList(1, 1, 10, activity).getBody().getNews()) {
                if (n.getNewsId().equals(newsId)) {
                    return Integer.valueOf(1).equals(n.getClipFlag());
                }
            }
            return false;
        });
    }

    /**
     * Unlike NewsFragmentTest's version, this tests the condition before idling and runs only
     * tasks already due, without moving the looper clock.
     */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
