package hk.com.galdelin.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import hk.com.galdelin.android.app.fragment.CheckInHistoryFragment;
import hk.com.galdelin.android.app.manager.SceneManager_;
import hk.com.galdelin.android.app.util.MujiPreference_;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void back(MainActivity_ activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(500);
    }

    private static Menu menu(MainActivity_ activity) {
        return shadowOf(activity).getOptionsMenu();
    }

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
    public void tabsMenuSideMenuBackStackAndBackToQuit() {
        // A registered install: the demo member of the replacement server.
        Context context = RuntimeEnvironment.getApplication();
        new MujiPreference_(context).edit().introduceVersion().put("1")
                .barcodeNo().put("200000000017").barcodePin().put("1234").apply();
        MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        idle(500);

        // It opens on the passport page, with the tab bar and the passport's help menu.
        ViewPager pager = activity.findViewById(R.id.pager);
        LinearLayout tabs = activity.findViewById(R.id.pager_tab);
        assertEquals(4, pager.getCurrentItem());
        assertEquals(5, tabs.getChildCount());
        assertTrue(tabs.isShown());
        assertNotNull(menu(activity).findItem(R.id.action_help));

        // A tap on the check-in tab shows its page and its menu.
        tabs.getChildAt(2).performClick();
        idle(500);
        assertEquals(2, pager.getCurrentItem());
        assertNull(menu(activity).findItem(R.id.action_help));
        assertNotNull(menu(activity).findItem(R.id.action_stamp));

        // At the tab's root the home icon opens the side menu with the drawer; back closes it.
        View coupons = activity.findViewById(R.id.coupon);
        assertFalse(coupons.isShown());
        AppHost.homeButton(activity).performClick();
        idle(500);
        assertTrue(activity.getSlidingMenu().isMenuShowing());
        assertTrue(coupons.isShown());
        back(activity);
        assertFalse(activity.getSlidingMenu().isMenuShowing());
        assertFalse(coupons.isShown());

        // The stamp item pushes the check-in history onto the tab's back stack; back pops it.
        shadowOf(activity).clickMenuItem(R.id.action_stamp);
        idle(500);
        Fragment tab = SceneManager_.getInstance_(activity).getFragment(2);
        assertTrue(tab.getChildFragmentManager().findFragmentById(R.id.checkin_area)
                instanceof CheckInHistoryFragment);
        assertNull(menu(activity).findItem(R.id.action_stamp));
        back(activity);
        assertFalse(tab.getChildFragmentManager().findFragmentById(R.id.checkin_area)
                instanceof CheckInHistoryFragment);
        assertNotNull(menu(activity).findItem(R.id.action_stamp));
        assertFalse(activity.isFinishing());

        // Pushed again, the home button shows back and pops it too, leaving the side menu closed.
        shadowOf(activity).clickMenuItem(R.id.action_stamp);
        idle(500);
        AppHost.homeButton(activity).performClick();
        idle(500);
        assertFalse(tab.getChildFragmentManager().findFragmentById(R.id.checkin_area)
                instanceof CheckInHistoryFragment);
        assertFalse(activity.getSlidingMenu().isMenuShowing());

        // At the root the first back only warns; a second one within two seconds quits.
        back(activity);
        assertEquals(activity.getString(R.string.quit_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
    }
}
