/*
 * Tests the news tab of MainActivity_ against a stub API server. Before each test the shared image
 * loader is cleared and a member is registered through MujiApiHelper_. Its barcode number and PIN
 * are stored, and its account info is cached in MujiAccountInfoManager_. The main screen then
 * opens on pager page 0, whose fragment is taken from SceneManager_, and setup waits for the news
 * grid to fill. The tests cover the categories and their titles and images, the one- or two-column
 * menu, and sharing. For sharing, a LocalAccount JSON in a system property stands as the signed-in
 * Facebook user, and the post is read back from LocalAccount.feed().
 */
package hk.com.galdelin.android.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.facebook.LocalAccount;

import hk.com.galdelin.android.app.AppHost;
import hk.com.galdelin.android.app.MainActivity_;
import hk.com.galdelin.android.app.ModalActivity_;
import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.helper.MujiApiHelper_;
import hk.com.galdelin.android.app.manager.MujiAccountInfoManager_;
import hk.com.galdelin.android.app.manager.SceneManager_;
import hk.com.galdelin.android.app.model.api.RegistAccountResponse;
import hk.com.galdelin.android.app.ui.aspect.VolleyAspect_;
import hk.com.galdelin.android.app.util.MujiPreference_;
import hk.com.galdelin.android.app.view.NormalNewsView_;
import hk.com.galdelin.android.app.view.NormalSingleNewsView_;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ApiServer;

/**
 * The news tab of the main screen against the replacement server: categories and their news,
 * one or two columns from the menu, and sharing the item open in the tab.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {

    /**
     * Set in openNewsTab and read by the helpers below.
     */
    private MainActivity_ activity;
    private NewsFragment news;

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

    @Before
    public void openNewsTab() throws Exception {
        // The image loader is a process-wide singleton: an image an earlier test left loading stays
        // in flight there for good once that test's main thread is reset, and this one would wait on it.
        AppHost.clearInstances(VolleyAspect_.class);
        // A throwaway activity gives the helper singletons a context before the main screen
        // exists.
        FragmentActivity context = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MujiApiHelper_ helper = MujiApiHelper_.getInstance_(context, null);
        // Called on the test thread, so the registration and the account-info call below are done
        // before the main screen starts.
        RegistAccountResponse member = helper.registAccount(null, null, "push-token-1").getBody();
        MujiPreference_ prefs = new MujiPreference_(context);
        prefs.barcodeNo().put(member.getBarcodeNo());
        prefs.barcodePin().put(member.getBarcodePin());
        // Caching the account info lets the main screen start as this member.
        MujiAccountInfoManager_.getInstance_(context).updateAccountInfoResponse(context,
                helper.getAccountInfo().getBody());

        activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(0);
        // SceneManager keeps the main screen's tab fragments by position, and position 0 is the
        // news tab.
        news = (NewsFragment) SceneManager_.getInstance_(activity).getFragment(0);
        waitUntil(() -> grid() != null && grid().getCount() > 0);
    }

    @After
    public void logOut() {
        // Clears the signed-in account so tests that run later see none.
        System.clearProperty(LocalAccount.PROPERTY);
    }

    @Test
    public void showsTheCategoriesAndEachOnesNewsWithTheServersImages() throws Exception {
        RadioGroup categories = news.getView().findViewById(R.id.news_category_group);
        // The server gives three categories; the first and third are checked by label.
        assertEquals(3, categories.getChildCount());
        assertEquals("Events", ((RadioButton) categories.getChildAt(0)).getText().toString());
        assertEquals("Shop news", ((RadioButton) categories.getChildAt(2)).getText().toString());
        assertEquals("Spring household fair", titleAt(0));
        assertEquals("Workshop: care for your linen", titleAt(1));
        final ImageView thumbnail = card(0).findViewById(R.id.news_thumbnail);
        // Thumbnails load asynchronously and are handed over after a delay, hence waitUntil, which
        // moves the looper clock forward.
        waitUntil(() -> thumbnail.getDrawable() != null);

        // A tap on the second category reloads the grid with that category's news.
        categories.getChildAt(1).performClick();
        waitUntil(() -> grid() != null && grid().getCount() > 0);
        assertEquals(2, grid().getCount());
        assertEquals("New: linen blend shirts", titleAt(0));
        assertEquals("New: matcha almond biscuits", titleAt(1));
    }

    @Test
    public void theMenuSwitchesTheListBetweenOneAndTwoColumns() throws Exception {
        // The default two-column layout uses NormalNewsView_ cards.
        assertTrue(card(0) instanceof NormalNewsView_);

        shadowOf(activity).clickMenuItem(R.id.action_single_column);
        assertTrue(card(0) instanceof NormalSingleNewsView_);
        // One column switches the cards to NormalSingleNewsView_.
        assertEquals(1, grid().getNumColumns());

        shadowOf(activity).clickMenuItem(R.id.action_double_column);
        assertTrue(card(0) instanceof NormalNewsView_);
        assertEquals(2, grid().getNumColumns());
    }

    @Test
    public void shareFromTheTabPostsTheItemsTitleAndLinkToFacebook() throws Exception {
        // The property must be set before the share, because the share flow reads the signed-in
        // account from it.
        System.setProperty(LocalAccount.PROPERTY, "{\"id\":\"1001\",\"name\":\"Chan Tai Man\"}");
        // Item 0 opens its detail inside the tab, which the title check below confirms.
        grid().performItemClick(card(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Spring household fair",
                ((TextView) news.getView().findViewById(R.id.news_detail_title)).getText().toString());

        shadowOf(activity).clickMenuItem(R.id.action_share);
        // The share action starts a ModalActivity_; Robolectric only records the intent, so the
        // modal is built from it here.
        Intent share = shadowOf(activity).getNextStartedActivity();
        ModalActivity_ modal = Robolectric.buildActivity(ModalActivity_.class, share).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        modal.findViewById(R.id.share_button).performClick();
        // The modal finishes once the post is made.
        waitUntil(modal::isFinishing);

        List<JSONObject> feed = LocalAccount.feed();
        // The newest entry in the feed is the one this share made.
        JSONObject post = feed.get(feed.size() - 1);
        assertEquals("Spring household fair", post.getString("message"));
        assertEquals("https://www.example.com/news/N001", post.getString("link"));
    }

    private GridView grid() {
        // Returns null while the fragment has no view, so waitUntil conditions can call it before
        // the tab is built.
        return news.getView() == null ? null : (GridView) news.getView().findViewById(R.id.news_list_grid);
    }

    /** The card at the position, the grid laid out first so its cards exist. */
    private View card(int position) {
        GridView grid = grid();
        // Robolectric does not lay out the grid by itself; an exact 480 by 1600 measure and layout
        // make it create its child cards.
        int width = View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY);
        int height = View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY);
        grid.measure(width, height);
        grid.layout(0, 0, 480, 1600);
        // getChildAt counts visible children, so it matches the adapter position only while the
        // grid sits at the top.
        return grid.getChildAt(position);
    }

    private String titleAt(int position) {
        return ((TextView) card(position).findViewById(R.id.news_title)).getText().toString();
    }

    /** Runs the main thread, its clock included (images are handed over after a delay). */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // idleFor moves the paused looper's clock 100 ms each round, so posts delayed by up to
            // that much run; plain idle would run only what is due now.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // The short sleep gives background threads time to deliver their answers.
            Thread.sleep(20);
        }
    }
}
