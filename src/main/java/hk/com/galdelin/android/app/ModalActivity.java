/*
 * Hosts one fragment, chosen by a class object, inside a modal screen with its own title bar, and
 * keeps that bar's back and close buttons in step with the fragment back stack. afterViews sets up
 * the bar from the activity's fields (title, open-in-browser flag, origin class), hides the
 * platform action bar, creates fragmentClass by reflection and gives it the launching intent's
 * extras. onBackStackChanged hides the keyboard, swaps the back and close buttons, then forwards
 * to an optional extra listener. Fragments call back into the activity for title, brightness,
 * progress and permission results. A news item can be clipped or unclipped through the API helper
 * from a list dialog, and landscape, when rotation is enabled in preferences, overlays an
 * IDCardFragment_ and ignores back presses.
 */
package hk.com.galdelin.android.app;

import android.Manifest;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import hk.com.galdelin.android.app.fragment.FacebookShareFragment_;
import hk.com.galdelin.android.app.fragment.IDCardFragment_;
import hk.com.galdelin.android.app.fragment.NewsListFragment;
import hk.com.galdelin.android.app.fragment.WebViewBaseFragment;
import hk.com.galdelin.android.app.helper.FavoriteAnimationHelper;
import hk.com.galdelin.android.app.helper.MujiApiHelper;
import hk.com.galdelin.android.app.manager.MujiAccountInfoManager;
import hk.com.galdelin.android.app.manager.ProgressManager;
import hk.com.galdelin.android.app.model.BindResultModel;
import hk.com.galdelin.android.app.model.api.BaseComment;
import hk.com.galdelin.android.app.model.api.JanItem;
import hk.com.galdelin.android.app.model.api.MujiApiResponse;
import hk.com.galdelin.android.app.model.api.News;
import hk.com.galdelin.android.app.observer.ActionBarRequest;
import hk.com.galdelin.android.app.observer.RequestPermissionsResult;
import hk.com.galdelin.android.app.observer.ScreenBrightnessRequest;
import hk.com.galdelin.android.app.observer.SearchShopFilterRequest;
import hk.com.galdelin.android.app.ui.AlertDialogFragment;
import hk.com.galdelin.android.app.util.CommonUtil;
import hk.com.galdelin.android.app.util.DialogUtil;
import hk.com.galdelin.android.app.util.LogUtil;
import hk.com.galdelin.android.app.util.MujiPreference_;

import java.util.List;

import org.springframework.http.ResponseEntity;

public class ModalActivity extends BaseActivity implements AlertDialogFragment.OnAlertDialogClickListener,
        FragmentManager.OnBackStackChangedListener, ScreenBrightnessRequest, ActionBarRequest {

    /**
     * Tag under which afterViews installs the hosted fragment in R.id.content, so other code can
     * find it with findFragmentByTag.
     */
    public static final String TAG_MODAL = "ModalActivity";

    /**
     * Must name a Fragment subclass with an accessible no-argument constructor; afterViews only
     * logs reflection failures and leaves the content area empty, while a null value throws an
     * uncaught NullPointerException.
     */
    Class fragmentClass;
    String netstoreLink;
    /**
     * Compared with NewsListFragment's fully qualified class name; only a match turns on the
     * detail menu for newsItem.
     */
    String fromClassName;
    /**
     * Read by the detail menu and by the clip calls; its clip flag is 1 when clipped and 0 when
     * not, and is updated only after the API reports success.
     */
    News newsItem;
    String url;
    String modalTitle;
    boolean commentLinkFlag;
    String sJanCode;
    int pageType;
    /**
     * Held as a string: only the exact value "true" swaps the refresh and detail buttons for an
     * open-in-browser action on url.
     */
    String isOpenBrowser;
    /**
     * When true, afterViews hides the close button; setCloseBtn in onBackStackChanged can show it
     * again once the back stack empties.
     */
    boolean isFirstRegist;
    boolean isFirstRestore;
    
    String jan; 
    String shopCd;
   
    String shopId;
    
    String titleName;
    
    String nickname;
    
    String standardName;
    String productImgUrl;
    int autherFlag;
    BaseComment baseComment;
    
    String commentId;
    
    JanItem currentItem;
    
    String couponCode;
    String comment;
    Double lon;
    Double lat;
    Boolean isConveni;
    boolean sendToFBFlag;
    String shareDescription;
    String shareUrl;
    String shareTitle;
    /**
     * Labels of the detail dialog entries; the click handler tells share from browser by comparing
     * the chosen label with fromMujiMenuShare, so the labels need to differ.
     */
    String fromMujiMenuClip;
    String fromMujiMenuUnclip;
    String fromMujiMenuShare;
    String fromMujiMenuBrowser;
    BindResultModel bindResultModel;
    
    int giftCouponPageTag;

    MujiPreference_ mujiPreference;

    MujiAccountInfoManager accountInfoManager;

    MujiApiHelper mApiHelper;
    
    /**
     * Plays the pin animation after a successful clip or unclip.
     */
    FavoriteAnimationHelper mFavoriteUtil ;
    
    TextView titleTextView;

    ImageView refreshBtn;
    
    ImageView detailBtn;

    Button backBtn;

    ImageView closeBtn;

    TextView rightMenuView;
    
    /**
     * The list dialog currently shown by the detail button; cleared after any entry is chosen.
     */
    AlertDialog mShareDialog;

    /**
     * Rebuilt on each detail tap, and its order decides what a dialog index means: index 0 is
     * always clip or unclip, the rest depend on the Facebook flag.
     */
    String[] mFromMujiHelp;
    
    private SearchShopFilterRequest mSearchShopFilterRequest;

    /**
     * Receives callPhoneGranted only when a single CALL_PHONE permission is granted for request
     * code 0; null means nobody is told.
     */
    private RequestPermissionsResult mRequestPermissionsResult;

    void afterViews() {
        
        if (isFirstRegist) {
            closeBtn.setVisibility(View.GONE);
        }

        FragmentManager fm = getSupportFragmentManager();
        fm.addOnBackStackChangedListener(this);
        titleTextView.setText(modalTitle);

        // The isEmpty check and the equals both reject null; for example "TRUE" or "false" leaves
        // the refresh and detail buttons as they are.
        if (!TextUtils.isEmpty(isOpenBrowser) && "true".equals(isOpenBrowser)) {
            refreshBtn.setVisibility(View.GONE);
            detailBtn.setVisibility(View.GONE);
            
            setRightMenuViewText(getString(R.string.open_browser_label));
            setRightMenuViewListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent();
                    i.setAction("android.intent.action.VIEW");
                    // The class-qualified name is needed because the local variable url shadows
                    // the field; the field is read when the button is clicked, not when the
                    // listener is made.
                    Uri url = Uri.parse(ModalActivity.this.url);
                    i.setData(url);
                    i.setData(url);
                    startActivity(i);
                }
            });
        }
        
        // Only screens opened from the news list get the detail button; the refresh button is
        // hidden there.
        if (!TextUtils.isEmpty(fromClassName)
                && NewsListFragment.class.getName().equals(fromClassName)){
            refreshBtn.setVisibility(View.GONE);
            detailBtn.setVisibility(View.VISIBLE);
            detailBtn.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    String fromMujiMenuClipOrUnclip;
                    // The first entry reads "unclip" when the item is already clipped (flag 1) and
                    // "clip" otherwise.
                    if (newsItem.getClipFlag().equals(1)){
                        fromMujiMenuClipOrUnclip = fromMujiMenuUnclip;
                    } else {
                        fromMujiMenuClipOrUnclip = fromMujiMenuClip;
                    }
                    
                    // With a Facebook login the menu has three entries (clip, share, browser);
                    // without one it has two (clip, browser).
                    if (accountInfoManager.getAccountInfoResponse().getFacebookFlag() != 0) {//登录Facebook
                        mFromMujiHelp = new String[]{
                                fromMujiMenuClipOrUnclip, fromMujiMenuShare,fromMujiMenuBrowser};
                    } else {
                        // 没有Facebook,不显示分享
                        mFromMujiHelp = new String[]{
                                fromMujiMenuClipOrUnclip, fromMujiMenuBrowser};
                    }
                    // The returned dialog is kept in mShareDialog so the click handler can dismiss
                    // it.
                    mShareDialog = DialogUtil.showListDialog(ModalActivity.this, null,mFromMujiHelp,
                            new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    // The flag is read again at click time: 0 clips, any other
                                    // value unclips.
                                    if (newsItem.getClipFlag().equals(0)) {
                                        clipNews();
                                    } else {
                                        unclipNews();
                                    }
                                    break;
                                // Indexes 1 and 2 share one branch and the entry's label decides
                                // the action; with Facebook, which=1 is share and which=2 is
                                // browser, and without it the array has two entries, so which=1 is
                                // browser and 2 never arrives.
                                case 1:
                                case 2:
                                    if (mFromMujiHelp[which].toString().equals(
                                            fromMujiMenuShare)) {
                                        // Opens another instance of this activity hosting
                                        // FacebookShareFragment_, passing the page url and news
                                        // title with an empty description.
                                        ModalActivity_.intent(ModalActivity.this)
                                                .fragmentClass(
                                                        FacebookShareFragment_.class)
                                                .shareDescription("")
                                                .shareUrl(url)
                                                .shareTitle(newsItem.getTitle().toString())
                                                .modalTitle(
                                                        // 跳转Fb分享页面的标题
                                                        getResources().getString(
                                                                R.string.share_title_facebook))
                                                .start();
                                    } else {
                                        Intent i = new Intent();
                                        i.setAction("android.intent.action.VIEW");
                                        Uri url_ = Uri.parse(url);
                                        i.setData(url_);
                                        i.setData(url_);
                                        startActivity(i);
                                    }
                                    break;
                                
                            }
                            
                            // Dismissed after every choice, whichever branch ran.
                            if (mShareDialog != null) {
                                mShareDialog.dismiss();
                                mShareDialog = null;
                            }
                        }
                    }, true);
                    
                }
            });
        }

        ActionBar actionBar = getActionBar();
        // The platform action bar is hidden because titleTextView and the custom buttons serve as
        // the title bar.
        actionBar.hide();
        try {
            Fragment fragment = (Fragment) fragmentClass.newInstance();
            // All launching extras become the fragment's arguments, so the fragment reads the same
            // keys the intent builder set.
            fragment.setArguments(getIntent().getExtras());
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // replace is not added to the back stack, so the count starts at 0 and the first back
            // press finishes the activity.
            ft.replace(R.id.content, fragment, TAG_MODAL);
            ft.commit();
        } catch (java.lang.InstantiationException e) {
            LogUtil.e(e);
        } catch (IllegalAccessException e) {
            LogUtil.e(e);
        }
    }

    void closeBtnClicked() {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Language is reapplied on every resume, so a change made while this screen was paused
        // takes effect.
        CommonUtil.setLanguageToLocal(mujiPreference, this);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish on every exit, including back presses, so the screen always
        // slides out downward.
        overridePendingTransition(android.R.anim.fade_in, R.anim.slide_out_down);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        CommonUtil.setLanguageToLocal(mujiPreference, this);
        // With rotation disabled the activity forces portrait and skips the ID card overlay
        // handling.
        if (!mujiPreference.isEnableRotate().get()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            super.onConfigurationChanged(newConfig);
            return;
        }
        // Portrait removes the overlay's IDCardFragment_, while landscape adds one on top of the
        // content.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait clears the overlay's views and removes its fragment;
            // commitAllowingStateLoss does not throw if state was already saved.
            RelativeLayout view = (RelativeLayout) findViewById(R.id.over_view);
            view.removeAllViews();
            Fragment idCard = getSupportFragmentManager().findFragmentById(R.id.over_view);
            if (idCard != null) getSupportFragmentManager().beginTransaction().remove(idCard).commitAllowingStateLoss();
        } else {
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            // Landscape adds a freshly built IDCardFragment_ on top of the content.
            transaction.add(R.id.over_view, IDCardFragment_.builder().build());
            transaction.commitAllowingStateLoss();
        }
        super.onConfigurationChanged(newConfig);

    }
    
    public void setRightMenuViewText(String text) {
        rightMenuView.setText(text);
    }
    
    public void setRightMenuViewListener(View.OnClickListener listener) {
        rightMenuView.setOnClickListener(listener);
    }

    /**
     * Each WebViewBaseFragment may consume the back tap first (for example to go back in web
     * history); the first that returns true stops the loop, otherwise onBackPressed runs and is
     * still ignored in landscape.
     */
    void onBackBtnClicked() {
        List<Fragment> fragments = 
                getSupportFragmentManager().getFragments();
        for (int i=0 ; i< fragments.size() ; i++) {
           Fragment fragment = fragments.get(i);
           if ( fragment instanceof WebViewBaseFragment) {
               if (((WebViewBaseFragment) fragment).onWebViewBack()){
                   return;
               }
           }
        }
        onBackPressed();
    }

    /**
     * One extra back stack listener; setting another replaces it and null turns it off.
     */
    FragmentManager.OnBackStackChangedListener mListener = null;

    public void setCustomBackStackChangedListener(FragmentManager.OnBackStackChangedListener listener) {
        mListener = listener;
    }

    @Override
    public void onBackStackChanged() {
        // The soft keyboard is hidden on every back stack change, push or pop.
        InputMethodManager inputMgr = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMgr.isActive()) {
            inputMgr.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

        // Example: pushing one fragment makes the count 1 and shows the back button; popping it
        // makes the count 0, restores modalTitle and shows the close button.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            setBackBtn();
        } else {
            titleTextView.setText(modalTitle);
            setCloseBtn();
        }

        // Forwarded only after this activity has updated its own title bar.
        if (mListener != null) {
            mListener.onBackStackChanged();
        }
    }

    public void showProgress(boolean isShow) {
        progress(isShow);
    }

    /**
     * ProgressManager.show needs this activity as context, while dismiss takes no argument.
     */
    protected void progress(boolean isShow) {
        if (isShow) {
            ProgressManager.show(this);
        } else {
            ProgressManager.dismiss();
        }
    }

    /**
     * Back and close buttons are kept mutually exclusive: exactly one of them is visible after
     * either call.
     */
    public void setBackBtn() {
        backBtn.setVisibility(View.VISIBLE);
        closeBtn.setVisibility(View.GONE);
        closeBtn.setImageResource(R.drawable.nav_btn_back);
    }

    public void setCloseBtn() {
        backBtn.setVisibility(View.GONE);
        closeBtn.setVisibility(View.VISIBLE);
        closeBtn.setImageResource(R.drawable.nav_btn_close);
    }

    @Override
    public void onDialogClick(int which, String tag) {
        switch (which) {
            case AlertDialog.BUTTON_POSITIVE:
                if ("version_alert".equals(tag)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(Constants.MUJI_UPGRADE_URL));
                    startActivity(intent);
                }
                break;
            case AlertDialog.BUTTON_NEGATIVE:
                break;
            default:
                break;
        }
    }

    @Override
    public void setActionBarTitle(String name) {
        titleTextView.setText(name);
    }

    @Override
    public String getActionBarTitle() {
        // Always returns null; the shown title is not reported back.
        return null;
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while in landscape (ID card overlay shown)
        Configuration mConfiguration = this.getResources().getConfiguration();
        // Back is handled only when a configuration exists and is not landscape; a null
        // configuration also ignores it.
        if (mConfiguration != null && Configuration.ORIENTATION_LANDSCAPE != mConfiguration.orientation) {
            super.onBackPressed();
        }

    }

    @Override
    public void setScreenBrightnessFull() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Overrides brightness for this window only; setScreenBrightnessNone hands control back to
        // the system setting.
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        window.setAttributes(lp);
    }

    @Override
    public void setScreenBrightnessNone() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        window.setAttributes(lp);
    }

    public void setSearchShopFilterRequest(SearchShopFilterRequest filterRequest) {
        mSearchShopFilterRequest = filterRequest;
    }

    public void setRequestPermissionsResult(RequestPermissionsResult requestPermissionsResult) {
        mRequestPermissionsResult = requestPermissionsResult;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions,
            int[] grantResults) {
        switch (requestCode) {
            case 0:
                // The callback fires only when exactly one permission, CALL_PHONE, was requested
                // and exactly one grant result reports it granted.
                if (permissions != null
                        && permissions.length == 1
                        && Manifest.permission.CALL_PHONE.equals(permissions[0])) {
                    if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (mRequestPermissionsResult != null) {
                            mRequestPermissionsResult.callPhoneGranted();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
    
    void clipNews() {
        MujiApiResponse response = null;
        // The call returns its ResponseEntity directly; a null result or one without a body ends
        // silently, leaving the flag and animation untouched.
        ResponseEntity<MujiApiResponse> result = mApiHelper.addClipNews(newsItem.getNewsId());
        if (result == null || !result.hasBody()) {
            return;
        }
        response = result.getBody();
        clipNewsReslt(response);
       
    }
    
    void clipNewsReslt(MujiApiResponse response) {
        // Only result code 0 marks the item clipped and plays the add animation; any other code
        // changes nothing.
        if ( response.getResultCode(this) == 0 ){
            newsItem.setClipFlag(1);
            mFavoriteUtil.executeAddFavoriteAnimation(R.drawable.big_pin_a);
        }
    }
    
    void unclipNews() {
        MujiApiResponse response = null;
        // Same flow as clipNews, but through the delete call.
        ResponseEntity<MujiApiResponse> result = mApiHelper.deleteClipNews(newsItem.getNewsId());
        if (result == null || !result.hasBody()) {
            return;
        }
        response = result.getBody();
        unclipNewsReslt(response);
       
    }
    
    void unclipNewsReslt(MujiApiResponse response) {
        // Only result code 0 sets the flag back to 0 and plays the remove animation.
        if ( response.getResultCode(this) == 0 ){
            newsItem.setClipFlag(0);
            mFavoriteUtil.executeDelFavoriteAnimation(R.drawable.big_pin);
        } 
    }
}
