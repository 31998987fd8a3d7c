/*
 * Robolectric tests that drive MainActivity_ against a stub API server, which starts once per
 * class and whose root URL reaches the app through the "api.root.url" system property. Before each
 * test the three manager singletons are cleared and preferences are seeded with the demo member's
 * barcode number and PIN. Tests build the activity through start(), which runs it to resumed and
 * drains the main looper. Network-backed results are then polled with await(), which advances
 * looper time and real time together for up to 500 rounds. Badge state is asserted by reading the
 * drawable resource ids behind the toolbar's home icon and a tab's icon.
 */
package hk.com.galdelin.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.iid.FirebaseInstanceId;

import hk.com.galdelin.android.app.fragment.CouponListFragment_;
import hk.com.galdelin.android.app.fragment.IDCardFragment_;
import hk.com.galdelin.android.app.fragment.InfoWebViewFragment_;
import hk.com.galdelin.android.app.fragment.NotificationFragment_;
import hk.com.galdelin.android.app.manager.MujiAccountInfoManager_;
import hk.com.galdelin.android.app.manager.MujiStatusOfStartUpManager;
import hk.com.galdelin.android.app.manager.MujiStatusOfStartUpManager_;
import hk.com.galdelin.android.app.manager.SceneManager_;
import hk.com.galdelin.android.app.service.FcmInstanceIdService_;
import hk.com.galdelin.android.app.service.FcmListenerService;
import hk.com.galdelin.android.app.util.MujiPreference_;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.ApiServer;

/**
 * The jobs that start from the main screen rather than from a tab, for the demo member of the
 * replacement server: the start-up check and its badges, the upgrade prompt, deep links and
 * pushes, the important notice, the notices, help pages and outside links, the ID card in
 * landscape.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityAroundTest {

    /**
     * The application context, which is shared by the preference wrapper and string lookups.
     */
    private Context context;
    /**
     * Used both to seed state before a test and to read back what the app stored.
     */
    private MujiPreference_ prefs;

    /**
     * The server starts once for the whole class, so state it holds may carry from one test to the
     * next.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(0);
        // This is read only after start(), so it carries the URL the running server actually
        // reports.
        System.setProperty("api.root.url", ApiServer.rootUrl());
    }

    @AfterClass
    public static void stopServer() {
        // The system property is process-wide, so clearing it stops a later class in the same JVM
        // from pointing at a stopped server.
        ApiServer.stop();
        System.clearProperty("api.root.url");
    }

    /** A registered member past the introduction; the process-wide singletons made anew. */
    @Before
    public void member() throws Exception {
        // These are process-wide singletons, so an account response or scene state left by an
        // earlier test would otherwise satisfy waits and assertions here.
        AppHost.clearInstances(MujiStatusOfStartUpManager_.class, MujiAccountInfoManager_.class, SceneManager_.class);
        context = RuntimeEnvironment.getApplication();
        prefs = new MujiPreference_(context);
        prefs.introduceVersion().put("1.1.12");
        // Twelve digits that the screens show grouped in fours: "2000 0000 0017" in the notice and
        // "HKG 2000 0000 0017" on the ID card.
        prefs.barcodeNo().put("200000000017");
        prefs.barcodePin().put("1234");
        // Location was granted earlier, so the check-in tab asks nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Pass null for a plain launch, or a deep-link or notification intent to test routing on
     * start.
     */
    private static ActivityController<MainActivity_> start(Intent intent) {
        // setup() carries the activity through create, start, resume and visible.
        ActivityController<MainActivity_> controller = Robolectric.buildActivity(MainActivity_.class, intent).setup();
        // idle() runs only the tasks due now, so delayed or background work still needs await().
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Opens the modal screen the activity started last, once its list shows rows. */
    private static ModalActivity_ openModalList(FragmentActivity from, int listId) throws Exception {
        // getNextStartedActivity() removes the intent from the queue, so consecutive calls open
        // the next screen started each time.
        ModalActivity_ modal = Robolectric.buildActivity(ModalActivity_.class, shadowOf(from).getNextStartedActivity())
                .setup().get();
        ListView list = modal.findViewById(listId);
        // The list is filled after a background load, so an adapter alone is not enough: at least
        // one row proves the data arrived.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return modal;
    }

    /**
     * Returns the drawable resource id the icon was inflated from, so it can be compared with
     * R.drawable constants.
     */
    private static int homeIcon(FragmentActivity activity) {
        Toolbar bar = AppHost.find(activity.getWindow().getDecorView(), Toolbar.class);
        // getCreatedFromResId() works because Robolectric's drawable shadow records the source
        // resource.
        return shadowOf(bar.getNavigationIcon()).getCreatedFromResId();
    }

    /**
     * page is the child index in the tab strip: 0 is news, 1 search, 2 check-in and 4 the
     * passport, as the tests use them.
     */
    private static int tabIcon(FragmentActivity activity, int page) {
        View tab = ((LinearLayout) activity.findViewById(R.id.pager_tab)).getChildAt(page);
        return shadowOf(((ImageView) tab.findViewById(R.id.tab_icon)).getDrawable()).getCreatedFromResId();
    }


    /** Runs the main looper, its clock going with the real one, until the background work is done. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Each round advances the looper 10 ms and sleeps 10 ms of real time. 500 rounds therefore
        // give background threads at least about 5 seconds.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            // Looper time must move as well as real time, because results are posted back to the
            // main thread and may be delayed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // The condition is checked again after the loop, so a timeout fails as an assertion rather
        // than passing silently.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void theStartUpCheckMarksHomeDrawerAndNewsTabUntilCouponsNoticesAndNewsAreSeen() throws Exception {
        // With no intent the activity opens on its default page and the start-up check runs.
        ActivityController<MainActivity_> controller = start(null);
        MainActivity_ activity = controller.get();
        // The "default_info" icon on tab 0 is the news badge the start-up check sets.
        await(() -> tabIcon(activity, 0) == R.drawable.tab_icn_feed_default_info);
        // ic_home_ex is the home icon with a badge; it changes to ic_home once everything is seen.
        assertEquals(R.drawable.ic_home_ex, homeIcon(activity));
        // Home at the tab root opens the drawer, with the counts of the check and the member that
        // the passport read from the server after the drawer had resumed.
        await(() -> MujiAccountInfoManager_.getInstance_(activity).getAccountInfoResponse() != null);
        AppHost.homeButton(activity).performClick();
        assertTrue(activity.getSlidingMenu().isMenuShowing());
        assertEquals("Demo Member", ((TextView) activity.findViewById(R.id.mUserName)).getText().toString());
        // The date is built as month number, localized month suffix, day number and localized day
        // suffix, for example "08" + month + "15" + day.
        assertEquals("08" + context.getString(R.string.month) + "15" + context.getString(R.string.day),
                ((TextView) activity.findViewById(R.id.mUserAtribute)).getText().toString());
        TextView coupons = activity.findViewById(R.id.mCouponHint);
        TextView notices = activity.findViewById(R.id.mNotificationHint);
        // Both counts of 3 come from the demo data on the stub server.
        assertEquals("3", coupons.getText().toString());
        assertEquals("3", notices.getText().toString());

        // Opening each list screen is what counts as seeing the coupons and notices.
        activity.findViewById(R.id.coupon).performClick();
        openModalList(activity, R.id.coupon_list);
        activity.findViewById(R.id.notificationList).performClick();
        openModalList(activity, R.id.notification_list);
        ViewPager pager = activity.findViewById(R.id.pager);
        ((LinearLayout) activity.findViewById(R.id.pager_tab)).getChildAt(0).performClick();
        // Tapping the tab the pager already shows still counts as a visit to the news.
        assertEquals(0, pager.getCurrentItem());
        ((LinearLayout) activity.findViewById(R.id.pager_tab)).getChildAt(4).performClick();
        // Leaving tab 0 and then pausing and resuming makes the screen recompute its badges.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(R.drawable.ic_home, homeIcon(activity));
        assertEquals(R.drawable.layout_tab_off, tabIcon(activity, 0));
        assertEquals(View.GONE, coupons.getVisibility());
        assertEquals(View.GONE, notices.getVisibility());
        // A stored fromLastTime value is recorded once the news has been seen.
        assertFalse(prefs.fromLastTime().get().isEmpty());
    }

    @Test
    public void anOlderVersionIsOfferedTheUpgradeWhoseYesOpensTheDownload() throws Exception {
        // Lowering the installed version name makes the start-up check treat this install as out
        // of date.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionName = "1.0.3";
        MainActivity_ activity = start(null).get();
        // The dialog appears only after the check's server response, so it is awaited by its tag.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(MujiStatusOfStartUpManager.VERSION_ALERT_TAG) != null);
        DialogFragment upgrade = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(MujiStatusOfStartUpManager.VERSION_ALERT_TAG);
        // The same check's news still marks the news tab.
        assertEquals(R.drawable.tab_icn_feed_default_info, tabIcon(activity, 0));

        ((AlertDialog) upgrade.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // This runs the browser start posted by the click before the intent queue is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Yes opens the fixed upgrade URL in the browser.
        assertEquals(Constants.MUJI_UPGRADE_URL, browser.getDataString());
    }

    @Test
    public void aDeepLinkOpensItsTabAndALaterOneTheNoticesOverIt() throws Exception {
        // The "search" host of the app's scheme selects pager page 1.
        MainActivity_ activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse("galdelin-hkg://search"))).get();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());

        // A link that arrives while the activity runs comes through onNewIntent, not a new launch.
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("galdelin-hkg://notification")));
        shadowOf(Looper.getMainLooper()).idle();

        Intent modal = shadowOf(activity).getNextStartedActivity();
        // The notices open as ModalActivity hosting the fragment class passed in the extra.
        assertEquals(NotificationFragment_.class, modal.getSerializableExtra("fragmentClass"));
    }

    @Test
    public void aPushIsNotifiedOnTheAppsChannelAndItsTapOpensTheTargetOrJustTheApp() throws Exception {
        // A new push token is registered with the server.
        Robolectric.buildIntentService(FcmInstanceIdService_.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create().handleIntent();
        // The token that the instance-id service registers is saved as the push registration id.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), prefs.pushRegistrId().get());

        // "text" becomes the notification title, "message" its body and "target" the screen its
        // tap opens.
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("text", "New coupons").putExtra("message", "Two coupons this week").putExtra("target", "coupon");
        Robolectric.buildIntentService(FcmListenerService.class, push).create().handleIntent();
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // Index 0 is safe here because this is the first notification posted in the test.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New coupons", shadowOf(notification).getContentTitle().toString());
        assertEquals(context.getString(R.string.default_notification_channel_id), notification.getChannelId());
        // The channel named on the notification must also be registered with the manager.
        assertEquals(notification.getChannelId(), manager.getNotificationChannel(notification.getChannelId()).getId());
        // Newer Android versions require pending intents to declare whether they are mutable, and
        // this one is immutable.
        assertTrue(notification.contentIntent.isImmutable());

        // The saved intent inside the pending intent is replayed as a launch, which is what a tap
        // on the notification does.
        MainActivity_ activity = start(shadowOf(notification.contentIntent).getSavedIntent()).get();
        // target "coupon" opens the coupon list on top of the main screen.
        assertEquals(CouponListFragment_.class, shadowOf(activity).getNextStartedActivity().getSerializableExtra("fragmentClass"));

        // A push without a target opens only the app.
        Robolectric.buildIntentService(FcmListenerService.class, new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("text", "Hello")).create().handleIntent();
        PendingIntent tap = shadowOf(manager).getAllNotifications().get(0).contentIntent;
        MainActivity_ plain = start(shadowOf(tap).getSavedIntent()).get();
        // The launch lands on the passport page, page 4, and starts nothing over it.
        assertEquals(4, ((ViewPager) plain.findViewById(R.id.pager)).getCurrentItem());
        assertNull(shadowOf(plain).getNextStartedActivity());
    }

    @Test
    public void aLaterStartShowsTheImportantNoticeWhoseMailButtonIsGuardedForASecond() throws Exception {
        // A false isFirstPassport marks a start after the first, which is the case where the
        // important notice shows straight away.
        prefs.isFirstPassport().put(false);
        MainActivity_ activity = start(null).get();
        DialogFragment notice = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("ImportantNoticeDialogFragment");
        View dialog = notice.getDialog().getWindow().getDecorView();
        // The notice shows the number grouped in fours and the PIN as stored, so the member can
        // restore the account.
        assertEquals("2000 0000 0017", ((TextView) dialog.findViewById(R.id.settings_restore_id)).getText().toString());
        assertEquals("1234", ((TextView) dialog.findViewById(R.id.settings_restore_pin)).getText().toString());

        View mail = dialog.findViewById(R.id.dialog_important_notice_button_mail);
        mail.performClick();
        // The second click comes within a second of the first, so it starts nothing.
        mail.performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        // Only one chooser was queued for the two clicks.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Waiting 1.2 s of real time lets the one-second guard expire.
        Thread.sleep(1200);
        mail.performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

        // This toggle is the notice's "don't show again" setting, which clears the preference.
        dialog.findViewById(R.id.dialog_important_notice_show).performClick();
        assertFalse(prefs.isShowImportantNotice().get());
        dialog.findViewById(R.id.dialog_important_notice_button_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK dismisses the dialog, and after the looper runs the fragment is gone from the
        // manager.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("ImportantNoticeDialogFragment"));
    }

    @Test
    public void theNewsTabsNoticeItemListsTheNoticesNewestFirst() throws Exception {
        MainActivity_ activity = start(null).get();
        ((LinearLayout) activity.findViewById(R.id.pager_tab)).getChildAt(0).performClick();

        // The notification item belongs to the news tab's menu, so that tab is selected first.
        shadowOf(activity).clickMenuItem(R.id.action_notification);

        ModalActivity_ modal = openModalList(activity, R.id.notification_list);
        assertEquals(activity.getString(R.string.settings_notification_title),
                ((TextView) modal.findViewById(R.id.modal_title)).getText().toString());
        ListView list = modal.findViewById(R.id.notification_list);
        // The demo server has three notices.
        assertEquals(3, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        // Row 0 is the newest notice, which shows that the list is ordered newest first.
        assertEquals("System maintenance", ((TextView) first.findViewById(R.id.notification_title)).getText().toString());
        // Only the month and day of the date are checked.
        assertTrue(((TextView) first.findViewById(R.id.notification_date)).getText().toString().endsWith("/01/11"));
    }

    @Test
    public void helpOpensTheFaqWhereBackStepsThroughThePagesAndTheShopSiteAsksBeforeTheBrowser() throws Exception {
        MainActivity_ activity = start(null).get();
        shadowOf(activity).clickMenuItem(R.id.action_help);
        // The third item of the help dialog's list opens the FAQ.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(InfoWebViewFragment_.class, help.getSerializableExtra("fragmentClass"));

        // The intent from the main screen is replayed into a modal built for this test.
        ActivityController<ModalActivity_> modal = Robolectric.buildActivity(ModalActivity_.class, help).setup();
        WebView page = modal.get().findViewById(R.id.info_web_view);
        // The FAQ's address comes from the intent's "url" extra.
        assertEquals(help.getStringExtra("url"), shadowOf(page).getLastLoadedUrl());
        // The guide loads, then the member follows one of its links.
        shadowOf(page).pushEntryToHistory(help.getStringExtra("url"));
        // Two history entries give the web view a page to go back to.
        shadowOf(page).pushEntryToHistory("https://www.shop.example/hk-en/passport/faq/miles.html");
        // Down and then up together form one back press.
        modal.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        modal.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(help.getStringExtra("url"), page.getUrl());
        // Back with earlier history moves the web view back one page and keeps the screen open.
        assertFalse(modal.get().isFinishing());
        modal.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        modal.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Once no history is left, back closes the modal.
        assertTrue(modal.get().isFinishing());

        // The shop site link asks for confirmation before leaving the app.
        activity.findViewById(R.id.mujiTop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The positive button opens the shop's home page in the browser.
        assertEquals("https://www.shop.example/hk-en/", browser.getDataString());
    }

    @Test
    public void turningTheDeviceShowsTheIdCardAndTurningBackRemovesIt() throws Exception {
        // No dialog is up (they keep the screen upright): the passport's guide and the notice are done.
        prefs.isFirstPassport().put(false);
        // Both dialogs are cleared so that nothing holds the screen upright while the device
        // turns.
        prefs.isShowImportantNotice().put(false);
        ActivityController<MainActivity_> controller = start(null);
        MainActivity_ activity = controller.get();
        // The device's configuration, turned (the app's resources carry its own language).
        Configuration landscape = new Configuration(Resources.getSystem().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;

        // Only the orientation differs from the current configuration.
        controller.configurationChange(landscape);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.over_view) instanceof IDCardFragment_);
        ViewGroup over = activity.findViewById(R.id.over_view);
        assertEquals("ID_FRAGMENT", over.getTag());
        // The card shows the barcode number grouped in fours with the "HKG" prefix.
        assertEquals("HKG 2000 0000 0017", ((TextView) over.findViewById(R.id.id_card_number)).getText().toString());
        // Back is consumed while the card is showing, so the activity does not finish.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());

        // Copying the landscape configuration means the orientation is the only change back.
        Configuration portrait = new Configuration(landscape);
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(portrait);
        shadowOf(Looper.getMainLooper()).idle();
        // Turning back upright empties the overlay and removes the card fragment.
        assertEquals(0, over.getChildCount());
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.over_view));
    }

    @Test
    public void withRotationOffTurningTheDeviceKeepsTheScreenUpright() throws Exception {
        // With rotation off the same turn must not show the card.
        prefs.isEnableRotate().put(false);
        prefs.isFirstPassport().put(false);
        prefs.isShowImportantNotice().put(false);
        ActivityController<MainActivity_> controller = start(null);
        Configuration landscape = new Configuration(Resources.getSystem().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;

        controller.configurationChange(landscape);
        shadowOf(Looper.getMainLooper()).idle();

        // The activity pins itself to portrait instead of following the device.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, controller.get().getRequestedOrientation());
        assertNull(controller.get().getSupportFragmentManager().findFragmentById(R.id.over_view));
    }
}
