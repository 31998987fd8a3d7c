/*
 * Hosts the app's five tab pages in a ViewPager under a sliding side menu, with an action bar
 * whose home icon, title and menu items follow the current tab and whether that tab has scenes
 * pushed on its stack. A first run is sent to IntroduceActivity_ instead, while launch and later
 * intents are routed to pages through SchemeHelper. SceneManager_ holds each tab's fragment and
 * back stack. Page swipes, child back stack changes, the back key and the home button all lead to
 * changeBackStackStatus and setActionBarIcon, which end by invalidating the menu so
 * onPrepareOptionsMenu rebuilds it for the tab. When rotation is allowed, landscape overlays an ID
 * card fragment and portrait removes it.
 */
package hk.com.galdelin.android.app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

import hk.com.galdelin.android.app.fragment.BaseTabFragmant;
import hk.com.galdelin.android.app.fragment.CheckInBaseFragment_;
import hk.com.galdelin.android.app.fragment.CheckInHistoryFragment_;
import hk.com.galdelin.android.app.fragment.FavoriteFragment_;
import hk.com.galdelin.android.app.fragment.IDCardFragment_;
import hk.com.galdelin.android.app.fragment.InfoWebViewFragment_;
import hk.com.galdelin.android.app.fragment.NavigationDrawerFragment;
import hk.com.galdelin.android.app.fragment.NavigationDrawerFragment_;
import hk.com.galdelin.android.app.fragment.NewsFragment_;
import hk.com.galdelin.android.app.fragment.NotificationFragment_;
import hk.com.galdelin.android.app.fragment.PassportFragment_;
import hk.com.galdelin.android.app.fragment.RestoreFragment;
import hk.com.galdelin.android.app.fragment.SearchFragment_;
import hk.com.galdelin.android.app.helper.FragmentLifeDelegate;
import hk.com.galdelin.android.app.helper.MujiApiHelper;
import hk.com.galdelin.android.app.helper.NavigationShowDelegate;
import hk.com.galdelin.android.app.helper.PagerTabHelper;
import hk.com.galdelin.android.app.helper.SchemeHelper;
import hk.com.galdelin.android.app.listener.StatusOfStartUpCallback;
import hk.com.galdelin.android.app.service.MujiApiService_;
import hk.com.galdelin.android.app.manager.MujiStatusOfStartUpManager;
import hk.com.galdelin.android.app.manager.SceneManager_;
import hk.com.galdelin.android.app.msg.BaseMessage;
import hk.com.galdelin.android.app.msg.MessageCenter_;
import hk.com.galdelin.android.app.msg.MessageTable;
import hk.com.galdelin.android.app.observer.ActionBarRequest;
import hk.com.galdelin.android.app.observer.RequestPermissionsResult;
import hk.com.galdelin.android.app.observer.ScreenBrightnessRequest;
import hk.com.galdelin.android.app.observer.SearchShopFilterRequest;
import hk.com.galdelin.android.app.ui.AlertDialogFragment;
import hk.com.galdelin.android.app.ui.ImportantNoticeDialogFragment_;
import hk.com.galdelin.android.app.util.CommonUtil;
import hk.com.galdelin.android.app.util.DialogUtil;
import hk.com.galdelin.android.app.util.LogUtil;
import hk.com.galdelin.android.app.util.MujiPreference_;

import java.util.ArrayList;

/**
 * Besides its lifecycle, the activity is the callback target for alert dialogs, the sliding menu
 * opening, the tab fragments' child back stacks, action bar title requests, screen brightness
 * requests and the startup status check.
 */
@EActivity(R.layout.activity_menu)
@SuppressLint("NewApi")
public class MainActivity extends SlidingFragmentActivity implements
        AlertDialogFragment.OnAlertDialogClickListener, SlidingMenu.OnOpenListener,
        FragmentLifeDelegate, FragmentManager.OnBackStackChangedListener, ActionBarRequest ,ScreenBrightnessRequest, StatusOfStartUpCallback {

    /**
     * Receives the shop category and lineup selections and the filter cancel; it is null until a
     * receiver registers through setSearchShopFilterRequest, and the selection callbacks skip
     * forwarding while it is null.
     */
    private SearchShopFilterRequest mSearchShopFilterRequest;

    /**
     * Told when the CALL_PHONE permission is granted for request code 0; while null, a grant is
     * ignored.
     */
    private RequestPermissionsResult mRequestPermissionsResult;

    @Pref
    MujiPreference_ mujiPreference;

    /**
     * Guards the one-time setup in afterViews, so the navigation fragment, sliding menu settings,
     * action bar and pager adapter are built at most once per instance.
     */
    private boolean isFirstConfigurationChanged = true;

    @ViewById(R.id.pager)
    ViewPager mViewPager;

    @ViewById(R.id.pager_tab)
    LinearLayout pagerTab;

    @ViewById(R.id.filter_tab)
    LinearLayout filterTab;

    @ViewById(R.id.shop_category)
    TextView mShopCategory ;
    @ViewById(R.id.lineup)
    TextView mLineup ;

    @ViewById(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @ViewById(R.id.over_view)
    ViewGroup mOverView;

    /**
     * Set to the navigation drawer fragment added in afterViews; onOpen uses it to tell that
     * fragment the sliding menu has opened.
     */
    NavigationShowDelegate mNavigationShowDelegate;

    @Bean
    PagerTabHelper mPagerTabHelper;

    @Bean
    MujiApiHelper mApiHelper;

    /**
     * Marks an earlier back press at a tab's base page; while it is set, the next back press goes
     * to the superclass instead of showing the quit hint.
     */
    private boolean mBackKeyOnceDown = false;

    @Bean
    SchemeHelper mSchemeHelper;

    public void setSearchShopFilterRequest(SearchShopFilterRequest mSearchShopFilterRequest) {
        this.mSearchShopFilterRequest = mSearchShopFilterRequest;
    }

    public void setRequestPermissionsResult(RequestPermissionsResult requestPermissionsResult) {
        this.mRequestPermissionsResult = requestPermissionsResult;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The start: sync the shop database (the introduction's agree button waits for it), and
        // send a first run (no introduceVersion or no barcode number) to the introduction.
        MujiApiService_.intent(this).getModifiedShopArray(mujiPreference.updateShopDate().get()).start();
        // A barcode number shorter than RestoreFragment.ID_DIGITS counts as missing too. The new
        // task flags clear this task, and the return keeps this activity from setting anything
        // else up.
        if (mujiPreference.introduceVersion().get().isEmpty() || mujiPreference.barcodeNo().get().length() < RestoreFragment.ID_DIGITS) {
            IntroduceActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
            finish();
            return;
        }
        // The launch intent's target extra or deep link is routed through onNewIntent, so the first
        // launch and later intents jump to pages the same way.
        if (getIntent() != null) {
            this.onNewIntent(getIntent());
        }

        // The important notice shows only when it is enabled, the passport is not being shown for
        // the first time and no language change is pending. Otherwise, once the resources'
        // language equals the saved local setting, the pending flag is cleared. For example, a
        // language switch sets the flag, onResume restarts the activity, the new onCreate finds
        // both languages equal and clears the flag, and the next onResume proceeds normally.
        if (mujiPreference.isShowImportantNotice().get() && !mujiPreference.isFirstPassport().get()
                && !mujiPreference.isChangLanguage().get()) {
            ImportantNoticeDialogFragment_.builder().build()
                    .show(getSupportFragmentManager(), "ImportantNoticeDialogFragment");
        } else if (CommonUtil.getCurrentLauguageUseResources(this).equals(mujiPreference.localSettingStr().get())) {
            mujiPreference.isChangLanguage().put(false);
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Removes the fragments SceneManager_ holds for this activity, which are the same ones
        // getItem registered per page.
        SceneManager_.getInstance_(this).removeAllFragment(this);
    }

    /**
     * Runs once the annotated views are bound, so mViewPager, pagerTab and the other view fields
     * can be used here.
     */
    @AfterViews
    void afterViews() {

        // The root context is set before checkVersion so the check has this activity to work with;
        // a successful status later arrives in statusOfStartUpSuccess.
        statusOfStartUpManager.setRootContext(this);
        statusOfStartUpManager.checkVersion();

        // The behind view must exist before the transaction below, which adds the navigation
        // fragment into its R.id.menu_frame container.
        setBehindContentView(R.layout.menu_frame);
        // The orientation is locked to portrait, and the sliding menu, action bar and pager are
        // set up, once per instance.
        if (isFirstConfigurationChanged) {
            isFirstConfigurationChanged = false;
            // This portrait lock lasts only until onResume, where resetConfigurationChanged
            // switches to sensor orientation.
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
            NavigationDrawerFragment navigationFragment = NavigationDrawerFragment_.builder().build();
            mNavigationShowDelegate = navigationFragment;
            t.add(R.id.menu_frame, navigationFragment);
            t.commit();

            SlidingMenu sm = getSlidingMenu();
            sm.setOnOpenListener(this);
            sm.setFadeDegree(0.5f);

            sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);

            // Swipes open the menu only from a margin of 30 at the edge; changeBackStackStatus
            // later turns this off while a tab has pushed scenes.
            sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
            sm.setTouchmodeMarginThreshold(30);

            this.setSlidingActionBarEnabled(true);

            // CommonUtil.setActionBarTabMode returns the action bar it configured. The custom view
            // inflated below holds the title_image and title_text views that showActionBarLogo and
            // setActionBarTitle switch between.
            final ActionBar actionBar = CommonUtil.setActionBarTabMode(this);
            // The home button (ic_home / ic_back as its indicator, no logo beside it) pops the
            // tab's scene or opens the sliding menu.
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(
                    R.color.action_bar_title)));
            ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                    ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            actionBar.setCustomView(
                    LayoutInflater.from(this).inflate(R.layout.view_actionbar_layout, null), lp);
            // Create the adapter that will return a fragment for each of the primary sections
            // of the app.
            mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

            // Set up the ViewPager with the sections adapter.
            mViewPager.setAdapter(mSectionsPagerAdapter);

            // SceneManager_ receives the pager alongside the per-page fragments that getItem
            // registers with it.
            SceneManager_.getInstance_(this).setViewPager(mViewPager);

            // Refresh the back stack state and the action bar when the page changes.
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    LogUtil.d("onPrepareOptionsMenu 0");

                    // Selecting a page re-evaluates that page's back stack, which sets the swipe
                    // mode, the home icon and the menu.
                    changeBackStackStatus();
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }

            });

            // With five pages, the farthest page is four away, so a limit of 5 keeps every tab
            // fragment alive once it has been created.
            mViewPager.setOffscreenPageLimit(5);

            // Opens on page 4, the passport tab built in getItem.
            mViewPager.setCurrentItem(4);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Undoes the portrait lock so the sensor can rotate the screen; onConfigurationChanged
        // then forces portrait back when rotation is off or a dialog is showing.
        this.resetConfigurationChanged();
        this.setActionBarIcon();
        // A pending language change restarts the activity with the same intent so the views are
        // rebuilt; onCreate clears the flag once the languages match.
        if (mujiPreference.isChangLanguage().get()) {
            finish();
            startActivity(getIntent());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @SuppressLint("InlineApi")
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The saved language is reapplied to the resources before any branch runs.
        CommonUtil.setLanguageToLocal(mujiPreference, this);
        // There are three cases. A showing dialog turned to landscape forces portrait, and so does
        // disabled rotation. Otherwise the new orientation switches between the normal layout and
        // a full-screen ID card overlay.
        if(mujiPreference.isDialogShowing().get()&&newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            super.onConfigurationChanged(newConfig);
        } else  if(!mujiPreference.isEnableRotate().get()){
            // Rotation off: the screen stays upright.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            super.onConfigurationChanged(newConfig);

        }else {

            final ActionBar actionBar = getActionBar();
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                actionBar.show();
                // The empty tag clears the ID_FRAGMENT mark set in landscape, and the overlay
                // fragment is found and removed by its container id. commitAllowingStateLoss
                // avoids the exception a plain commit throws after the state has been saved.
                mOverView.setTag("");
                mOverView.removeAllViews();
                Fragment idCard = getSupportFragmentManager().findFragmentById(R.id.over_view);
                if (idCard != null) getSupportFragmentManager().beginTransaction().remove(idCard).commitAllowingStateLoss();
                // Edge swipes stay off while the current tab has pushed scenes, the same rule that
                // changeBackStackStatus applies.
                if (SceneManager_.getInstance_(this).isBackStackEnable(mViewPager.getCurrentItem())) {
                    getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
                } else {
                    getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

                }
            } else {
                // Landscape shows the ID card full screen over the content.
                actionBar.hide();
                mDrawerLayout.closeDrawers();
                FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
                t.add(R.id.over_view, IDCardFragment_.builder().build());
                t.commitAllowingStateLoss();
                mOverView.setTag("ID_FRAGMENT");
                // The sliding menu is disabled and, if it is open, closed, so only the card is
                // shown.
                getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
                if (getSlidingMenu().isMenuShowing()) {
                    toggle();
                }
            }

            super.onConfigurationChanged(newConfig);

        }

    }

    /**
     * Lets the sensor choose the orientation, undoing the portrait lock set by afterViews and
     * onConfigurationChanged.
     */
    void resetConfigurationChanged() {
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @OptionsItem(R.id.action_notification)
    void toggleNotification() {

        ModalActivity_.intent(this)
                .fragmentClass(NotificationFragment_.class)
                .modalTitle(getResources().getString(R.string.settings_notification_title))
                .start();
    }


    @OptionsItem(R.id.action_search_filter)
    void actionSearchFilter(MenuItem item) {
        // The item title doubles as the mode and reads Cancel while the filter tab shows. From the
        // pager tab, a click switches to the filter tab and retitles the item. Any other click
        // restores the pager tab, cancels the filter through the registered request and forgets
        // both saved selections, so this path relies on setSearchShopFilterRequest having been
        // called.
        if (pagerTab.getVisibility() == View.VISIBLE
                && !getString(R.string.cancel).equals(item.getTitle().toString())) {

            item.setTitle(getString(R.string.cancel));
            pagerTab.setVisibility(View.INVISIBLE);
            filterTab.setVisibility(View.VISIBLE);

        } else {
            item.setTitle(getString(R.string.action_search_filter));
            pagerTab.setVisibility(View.VISIBLE);
            filterTab.setVisibility(View.INVISIBLE);

            mSearchShopFilterRequest.cancel();
            mCategoryListSave = null;
            mLineupListSave = null;
        }
    }

    /**
     * Last confirmed checked indices of the category and lineup dialogs, passed back in to
     * pre-check them. Null means no saved choice; menu rebuilds, the back key and cancelling the
     * filter all reset them.
     */
    private ArrayList<Integer> mCategoryListSave;

    private ArrayList<Integer> mLineupListSave;

    /**
     * Item labels for the two check-list dialogs; the saved index lists refer to positions in
     * these arrays.
     */
    String[] shopCategoryItems;

    String[] shopLineupItems;

    @Click(R.id.shop_category)
    void shopCategoryClicked() {
        // Both filter buttons pass through CommonUtil.interLockByTimer before either dialog opens,
        // the same pair as in lineupClicked.
        CommonUtil.interLockByTimer(mShopCategory);
        CommonUtil.interLockByTimer(mLineup);
        DialogUtil.showCheckListDialog(this,
                null,
                shopCategoryItems,
                mCategoryListSave,
                new DialogUtil.DialogUtilCallbacks() {

                    @Override
                    public void callbackPositiveButton(ArrayList<Integer> result) {
                        // A confirmed choice is kept for the next opening even when no filter
                        // request is registered, and it is forwarded only when one is.
                        mCategoryListSave = result;
                        if (mSearchShopFilterRequest != null) {
                            mSearchShopFilterRequest.shopCategory(result);
                        }

                    }
                });
    }

    @Click(R.id.lineup)
    void lineupClicked() {
        CommonUtil.interLockByTimer(mShopCategory);
        CommonUtil.interLockByTimer(mLineup);
        DialogUtil.showCheckListDialog(this,
                null,
                shopLineupItems,
                mLineupListSave,
                new DialogUtil.DialogUtilCallbacks() {

                    @Override
                    public void callbackPositiveButton(ArrayList<Integer> result) {
                        mLineupListSave = result;
                        if (mSearchShopFilterRequest != null) {
                            mSearchShopFilterRequest.shopLineUp(result);
                        }

                    }
                });

    }

    @OptionsItem(R.id.action_stamp)
    void actionStamp() {
        // Pushes the check-in history as a scene of tab 2 into R.id.checkin_area, then switches
        // the home icon to back right away.
        SceneManager_.getInstance_(this).sceneTransaction(
                CheckInHistoryFragment_.builder().build(), 2, R.id.checkin_area);
        setActionBarIcon(true);
    }


    @OptionsItem(android.R.id.home)
    void actionHome() {
        // popBackStack reports whether the current tab had a scene to pop. The menu toggles only
        // when it had none, so the home button acts as back while scenes are stacked.
        if (SceneManager_.getInstance_(MainActivity.this).popBackStack(
                mViewPager.getCurrentItem())) {
        } else {
            toggle();
        }
    }

    @OptionsItem(R.id.action_share)
    void toggleShare() {
        BaseMessage baseMessage = new BaseMessage();
        baseMessage.setMsgId(MessageTable.MSG_CTL_TAP_SHARE_NEWS);
        // The activity only announces the tap; the share is carried out by whatever listens for
        // this message in MessageCenter_.
        MessageCenter_.getInstance_(this).sendMessage(baseMessage);
    }

    public static enum NEWS_LIST_MODE {
        SINGLE, DOUBLE,
    }

    /**
     * Static, so the chosen column mode is kept across activity instances within the process; it
     * starts as DOUBLE.
     */
    static public NEWS_LIST_MODE newsListMode = NEWS_LIST_MODE.DOUBLE;

    @OptionsItem(R.id.action_single_column)
    void toggleNewsListModeSinge() {
        MainActivity.newsListMode = NEWS_LIST_MODE.SINGLE;
        // Invalidating the menu swaps the column item that setActionBarMenuInflater shows, and the
        // message tells listeners to update the news list.
        invalidateOptionsMenu();
        BaseMessage baseMessage = new BaseMessage();
        baseMessage.setMsgId(MessageTable.MSG_CTL_NEWS_LIST_UPDATE);
        MessageCenter_.getInstance_(this).sendMessage(baseMessage);
    }

    @OptionsItem(R.id.action_double_column)
    void toggleNewsListModeDouble() {
        MainActivity.newsListMode = NEWS_LIST_MODE.DOUBLE;
        invalidateOptionsMenu();
        BaseMessage baseMessage = new BaseMessage();
        baseMessage.setMsgId(MessageTable.MSG_CTL_NEWS_LIST_UPDATE);
        MessageCenter_.getInstance_(this).sendMessage(baseMessage);
    }

    String[] mMainHelp;

    @OptionsItem(R.id.action_help)
    void toggleHelp() {
        // Rows 0, 1 and 2 each open a help page in ModalActivity_, picking the English or the
        // default address by isUsingEnglish and titling it with that row's label. Any other row
        // leaves url empty and opens nothing, and the dialog is dismissed either way.
        DialogUtil.showListDialog(this, null, mMainHelp, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String url = "";
                switch (which) {
                    case 0:
                        if (mujiPreference.isUsingEnglish().get()) {
                            url = "https://www.muji.com/hk-en/passport/";

                        } else {
                            url = "https://www.muji.com/hk/passport/";
                        }
                        ModalActivity_.intent(MainActivity.this)
                                .fragmentClass(InfoWebViewFragment_.class)
                                .url(url)
                                .modalTitle(
                                        mMainHelp[which])
                                .start();

                        break;

                    case 1:
                        if (mujiPreference.isUsingEnglish().get()) {
                            url = "https://www.muji.com/hk-en/passport/mile.html";
                        } else {
                            url = "https://www.muji.com/hk/passport/mile.html";
                        }
                        ModalActivity_.intent(MainActivity.this)
                                .fragmentClass(InfoWebViewFragment_.class)
                                .url(url)
                                .modalTitle(
                                        mMainHelp[which])
                                .start();

                        break;

                    case 2:
                        if (mujiPreference.isUsingEnglish().get()) {
                            url = "https://www.muji.com/hk-en/passport/faq/index.html";
                        } else {
                            url =  "https://www.muji.com/hk/passport/faq/index.html";
                        }
                        ModalActivity_.intent(MainActivity.this)
                                .fragmentClass(InfoWebViewFragment_.class)
                                .url(url)
                                .modalTitle(
                                        mMainHelp[which])
                                .start();

                        break;
                }
                dialog.dismiss();
            }
        }, true);
    }

    /**
     * Builds one tab fragment per page and registers each with SceneManager_ under its page index,
     * the same index that getCurrentItem supplies elsewhere in this activity.
     */
    private class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            BaseTabFragmant fragment = null;
            // Page order is 0 news, 1 search, 2 check-in, 3 favorites and 4 passport. These
            // numbers must match the indices used in showActionBarLogo, setActionBarMenuInflater,
            // setActionBarIcon and actionStamp.
            switch (position) {
                case 0:
                    fragment = NewsFragment_.builder().build();
                    break;
                case 1:
                    fragment = SearchFragment_.builder().build();
                    break;
                case 2:
                    fragment = CheckInBaseFragment_.builder().build();
                    break;
                case 3:
                    fragment = FavoriteFragment_.builder().build();
                    break;
                case 4:
                    fragment = PassportFragment_.builder().build();
                    break;

            }

            SceneManager_.getInstance_(MainActivity.this).setFragment(fragment, position);
            return fragment;
        }

        @Override
        public int getCount() {
            // Must agree with the five cases in getItem; a larger count would register and return
            // a null fragment.
            return 5;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "Page " + position;
        }

        /**
         * POSITION_NONE makes every page count as changed on notifyDataSetChanged, so the pager
         * rebuilds the fragments and getItem registers new ones.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    SectionsPagerAdapter mSectionsPagerAdapter;

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Before the pager is bound there is no tab to build a menu for, so the menu is emptied
        // and returning false hides it. Otherwise the filter tab is hidden and the pager tab
        // shown, so any menu rebuild leaves filter mode.
        if (menu == null) {
            return false;
        } else {
            if (mViewPager == null) {
                menu.clear();
                return false;
            }
            pagerTab.setVisibility(View.VISIBLE);
            filterTab.setVisibility(View.GONE);
            showActionBarLogo();
            return setActionBarMenuInflater(menu);
        }
    }

    /**
     * Tabs 0 and 4 show the title image and tabs 1 to 3 show the text title; any other index
     * leaves both as they are.
     */
    private void showActionBarLogo() {
        final ActionBar actionBar = getActionBar();
        View titleImage = actionBar.getCustomView().findViewById(R.id.title_image);
        TextView titleText = (TextView) actionBar.getCustomView().findViewById(R.id.title_text);
        switch (mViewPager.getCurrentItem()) {
            case 0:
            case 4:
                titleImage.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.GONE);
                break;
            case 1:
            case 2:
            case 3:
                titleImage.setVisibility(View.GONE);
                titleText.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    /**
     * Runs on every menu rebuild. Brightness returns to the system setting, both filter selections
     * are forgotten and the menu is refilled from scratch. A tab with pushed scenes gets no items,
     * except tab 0, which then offers share. Tab 0 at its base gets the news menu plus
     * news_list_double while SINGLE is set, and news_list_single otherwise. Tab 1 gets nothing
     * here.
     */
    private boolean setActionBarMenuInflater(Menu menu) {
        setScreenBrightnessNone();
        MenuInflater inflater = getMenuInflater();
        menu.clear();
        mCategoryListSave = null;
        mLineupListSave = null;
        switch (mViewPager.getCurrentItem()) {
            case 4:
                if (!SceneManager_.getInstance_(this).isBackStackEnable(mViewPager.getCurrentItem())) {
                    inflater.inflate(R.menu.help, menu);
                }
                break;
            case 0:
                if (SceneManager_.getInstance_(this).isBackStackEnable(mViewPager.getCurrentItem())) {
                    inflater.inflate(R.menu.share, menu);
                } else {
                    inflater.inflate(R.menu.news, menu);
                    if(MainActivity.newsListMode.equals(MainActivity.NEWS_LIST_MODE.SINGLE)) {
                        inflater.inflate(R.menu.news_list_double, menu);
                    } else {
                        inflater.inflate(R.menu.news_list_single, menu);
                    }
                }

                break;
            case 3:
                if (!SceneManager_.getInstance_(this).isBackStackEnable(mViewPager.getCurrentItem())) {
                    inflater.inflate(R.menu.favorite, menu);
                }
                break;
            case 2:
                if (!SceneManager_.getInstance_(this).isBackStackEnable(mViewPager.getCurrentItem())) {
                    inflater.inflate(R.menu.stamp, menu);
                }
                break;

        }

        return true;
    }

    /**
     * Central refresh after a scene push, a pop or a page change. With pushed scenes the edge
     * swipe is turned off. At the base the swipe returns and SceneManager_ is told that the tab is
     * on its base fragment. The home icon and the menu follow through setActionBarIcon.
     */
    private void changeBackStackStatus() {
        if (SceneManager_.getInstance_(this).isBackStackEnable(mViewPager.getCurrentItem())) {
            getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        } else {
            getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
            SceneManager_.getInstance_(this).onScenceToBaseFragment(mViewPager.getCurrentItem());
        }
        this.setActionBarIcon();
    }

    private void setActionBarIcon() {
        LogUtil.d("mViewPager.getCurrentItem() :" + mViewPager.getCurrentItem());
        setActionBarIcon(SceneManager_.getInstance_(this).isBackStackEnable(
                mViewPager.getCurrentItem()));

    }

    /**
     * Back mode shows the back indicator with the back string as its title. Base mode hides the
     * title, chooses ic_home only when both the coupon and notice counts are 0, and sets the text
     * title for tabs 2 and 3. The final invalidateOptionsMenu makes every icon change rebuild the
     * menu too.
     */
    private void setActionBarIcon(boolean isBack) {
        LogUtil.d("isBack :" + isBack);
        final ActionBar actionBar = getActionBar();
        if (isBack) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(R.string.back);
        } else {
            actionBar.setDisplayShowTitleEnabled(false);

            // The home icon gets a badge when there are coupons or notices.
            if (statusOfStartUpManager.getResponse().getCouponCount() == 0
                    && statusOfStartUpManager.getResponse().getNoticeCount() == 0) {
                actionBar.setTitle("");
                actionBar.setHomeAsUpIndicator(R.drawable.ic_home);
            } else {
                actionBar.setTitle("");
                actionBar.setHomeAsUpIndicator(R.drawable.ic_home_ex);
            }

            if (mViewPager.getCurrentItem() == 2) {
                setActionBarTitle(getString(R.string.checkin_tab));
            } else if (mViewPager.getCurrentItem() == 3) {
                setActionBarTitle(getString(R.string.favorite_tab));
            }
        }
        invalidateOptionsMenu();
    }

    /**
     * A missing custom view or text view makes this a no-op. Once the text is set,
     * showActionBarLogo decides whether the text or the image is visible for the current tab.
     */
    @Override
    public void setActionBarTitle(String title) {

        LogUtil.d("setActionBarTitle title :" + title);
        View customView = this.getActionBar().getCustomView();
        if (customView == null) {
            return;
        }
        TextView view = (TextView) customView.findViewById(R.id.title_text);
        if (view == null) {
            return;
        }
        view.setText(title);
        showActionBarLogo();
    }

    /**
     * Returns null when the custom view or its title text view is missing.
     */
    @Override
    public String getActionBarTitle() {
        View customView = this.getActionBar().getCustomView();
        if (customView == null) {
            return null;
        }
        TextView view = (TextView) customView.findViewById(R.id.title_text);
        if (view == null) {
            return null;
        }
        return view.getText().toString();
    }

    @Override
    public void onDialogClick(int which, String tag) {
        // "Yes" on the upgrade dialog opens the update download in a browser.
        if (which == android.app.AlertDialog.BUTTON_POSITIVE
                && MujiStatusOfStartUpManager.VERSION_ALERT_TAG.equals(tag)) {
            startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(Constants.MUJI_UPGRADE_URL)));
        }
    }

    /**
     * Pairs with fragmentDestory. While a tab fragment is registered, its child back stack reports
     * to onBackStackChanged, so scene changes inside that tab refresh the swipe mode, icon and
     * menu.
     */
    @Override
    public void fragmentCreate(Fragment f) {
        f.getChildFragmentManager().addOnBackStackChangedListener(this);
    }

    @Override
    public void fragmentDestory(Fragment f) {
        f.getChildFragmentManager().removeOnBackStackChangedListener(this);
    }

    @Override
    public void onBackStackChanged() {
        changeBackStackStatus();
    }

    /**
     * Called by the sliding menu when it opens; the null check covers an open that happens before
     * afterViews sets the delegate.
     */
    @Override
    public void onOpen() {
        if (mNavigationShowDelegate != null) {
            mNavigationShowDelegate.navigationShowed();
        }
    }

    /**
     * Full overrides the window brightness, and None hands it back to the system. Every menu
     * rebuild calls None, so a full-brightness request lasts only until the next rebuild.
     */
    @Override
    public void setScreenBrightnessFull() {
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        attr.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        getWindow().setAttributes(attr);
    }

    @Override
    public void setScreenBrightnessNone() {
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        attr.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        getWindow().setAttributes(attr);
    }

    /**
     * Read by setActionBarIcon for the coupon and notice counts that choose the home icon.
     */
    @Bean
    MujiStatusOfStartUpManager statusOfStartUpManager;

    /**
     * A failed status check leaves the tabs and the home icon as they are.
     */
    @Override
    public void statusOfStartUpError() {

    }

    @Override
    public void statusOfStartUpSuccess() {
        // On success the tab helper rechecks its tabs, and the home icon is refreshed from the
        // counts in the manager's response.
        checkTab();
    }

    void checkTab(){
        mPagerTabHelper.checkTab();
        setActionBarIcon();
    }

    /**
     * The target tab's scenes are cleared first so it opens at its base fragment; setCurrentItem
     * then fires onPageSelected when the page actually changes.
     */
    public void changeTab(int tabIndex) {
        SceneManager_.getInstance_(this).clearBackStack(tabIndex);
        mPagerTabHelper.tabChange(tabIndex);
        mViewPager.setCurrentItem(tabIndex);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled in this order. In landscape the key is consumed, so the ID card overlay
        // stays. Otherwise the saved filter selections are dropped, and a pushed scene of the
        // current tab is popped and the state refreshed. With nothing to pop, a set
        // mBackKeyOnceDown passes the key to the superclass; otherwise the quit hint is shown. Any
        // exception falls back to the superclass.
        try {
            getPackageManager();
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                Configuration mConfiguration = getResources().getConfiguration(); //获取设置的配置信息
                if (mConfiguration != null) {
                    int ori = mConfiguration.orientation; //获取屏幕方向

                    if (Configuration.ORIENTATION_LANDSCAPE == ori) {
                        return true;
                    } else {
                        mCategoryListSave = null;
                        mLineupListSave = null;
                        if (SceneManager_.getInstance_(this).popBackStack(mViewPager.getCurrentItem())) {
                            changeBackStackStatus();
                            return true;
                        } else if (mBackKeyOnceDown) {
                            return super.onKeyDown(keyCode, event);
                        }
                        else {
                            mBackKeyOnceDown = true;


                            Toast.makeText(this, getResources().getText(R.string.quit_hint), Toast.LENGTH_SHORT).show();
                            resetBackKeyMark();
                        }
                    }
                }

                return true;

            } else {
                return super.onKeyDown(keyCode, event);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return super.onKeyDown(keyCode, event);
        }
    }

    void resetBackKeyMark() {
        mBackKeyOnceDown = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    void updateMenu() {
        invalidateOptionsMenu();
    }


    @Override
    public void onNewIntent(Intent intent) {
        // An open sliding menu is closed first. A target extra and a data string are each handed
        // to SchemeHelper.jumpToPage, the extra first, so an intent carrying both jumps twice.
        if (this.getSlidingMenu().isMenuShowing()) {
            this.toggle();
        }
        if (intent != null) {
            LogUtil.d("intent target :" + intent.getStringExtra("target"));
            if (intent.getStringExtra("target") != null) {
                mSchemeHelper.jumpToPage(this, intent.getStringExtra("target"));
            }
            if (intent.getDataString() != null) {
                mSchemeHelper.jumpToPage(this, intent.getDataString());
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(
            final int requestCode,
            String[] permissions,
            int[] grantResults) {
        // Only request code 0 is handled here, and only a single CALL_PHONE request that was
        // granted is acted on. A denial or a missing receiver ends silently, and other codes go to
        // the superclass.
        switch (requestCode) {
        case 0:
            if (permissions != null
                    && permissions.length == 1
                    && Manifest.permission.CALL_PHONE.equals(permissions[0])) {
                if(grantResults.length==1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission CALL_PHONE accepted.
                    if(mRequestPermissionsResult != null) {
                        mRequestPermissionsResult.callPhoneGranted();
                    }
                }
            }
            break;
        default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            break;
        }
    }

}
