/*
 * Runs the first-launch introduction: a five-page pager ending in an agreement page, after which
 * an account is registered or reused and the next screen opens. initConfig records the language,
 * subscribes to restore messages, builds the pages and keeps the header, indicator and Next button
 * in step with the current page. Agreeing waits for the shop-load message if shops aren't loaded,
 * then either registers through MujiApiHelper or, with a stored barcode, goes straight to
 * onRegisterResultSuccess. Registration refreshes account info, whose callbacks finish or stop the
 * flow, and a restore message jumps to the agreement page so that success opens the notice screen.
 */
package hk.com.galdelin.android.app;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import hk.com.galdelin.android.app.adapter.ViewPagerAdapter;
import hk.com.galdelin.android.app.fragment.RestoreFragment;
import hk.com.galdelin.android.app.fragment.RestoreFragment_;
import hk.com.galdelin.android.app.fragment.UserInfoSettingsFragment_;
import hk.com.galdelin.android.app.helper.MujiApiHelper;
import hk.com.galdelin.android.app.listener.AccountInfoCallback;
import hk.com.galdelin.android.app.manager.MujiAccountInfoManager;
import hk.com.galdelin.android.app.manager.ProgressManager;
import hk.com.galdelin.android.app.model.api.RegistAccountResponse;
import hk.com.galdelin.android.app.msg.BaseMessage;
import hk.com.galdelin.android.app.msg.MessageCenter;
import hk.com.galdelin.android.app.msg.MessageListenerDelegate;
import hk.com.galdelin.android.app.msg.MessageTable;
import hk.com.galdelin.android.app.ui.AlertDialogFragment;
import hk.com.galdelin.android.app.util.CommonUtil;
import hk.com.galdelin.android.app.util.DataSaveUtil;
import hk.com.galdelin.android.app.util.DialogUtil;
import hk.com.galdelin.android.app.util.FcmPushUtil;
import hk.com.galdelin.android.app.util.MujiPreference_;
import hk.com.galdelin.android.app.util.VersionUtil;
import hk.com.galdelin.android.app.view.IndicatorView;
import hk.com.galdelin.android.app.view.Introduce1View;
import hk.com.galdelin.android.app.view.Introduce1View_;
import hk.com.galdelin.android.app.view.Introduce2View;
import hk.com.galdelin.android.app.view.Introduce2View_;
import hk.com.galdelin.android.app.view.Introduce3View;
import hk.com.galdelin.android.app.view.Introduce3View_;
import hk.com.galdelin.android.app.view.IntroduceAgreeView;
import hk.com.galdelin.android.app.view.IntroduceAgreeView_;
import hk.com.galdelin.android.app.view.IntroduceBeginView;
import hk.com.galdelin.android.app.view.IntroduceBeginView_;
import hk.com.galdelin.android.app.view.MujiViewPager;

import java.util.ArrayList;
import java.util.List;

import org.springframework.http.ResponseEntity;

public class IntroduceActivity extends FragmentActivity
        implements AccountInfoCallback, View.OnClickListener, AlertDialogFragment.OnAlertDialogClickListener,
        MessageListenerDelegate {

    /**
     * Set only by the restore-success message; it makes onRegisterResultSuccess open the notice
     * screen instead of the user-info form.
     */
    private boolean isRestore = false;
    /**
     * Index of introduce1View, the first content page after the begin page.
     */
    private static final int INTRO_PAGE_TWO = 1;
    /**
     * Page index taken when a drag starts or the pager goes idle; on settling it is compared with
     * the current page so the indicator only moves when the page really changed.
     */
    private int old = 0;

    TextView mIntroduceHeader;

    IndicatorView mPageIndicator;

    MujiViewPager container;

    Button mNextBtn;

    MujiPreference_ pref;

    MujiApiHelper mApiHelper;

    MessageCenter messageCenter;

    MujiAccountInfoManager mMujiAccountInfoManager;

    String versionName;


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing keeps the message center from calling back into a destroyed activity.
        messageCenter.removeListener(this);
    }

    void initConfig() {
        // Only exactly "zh" counts as non-English; any other value, including one with a region
        // suffix, sets isUsingEnglish to true.
        pref.localSettingStr().put(CommonUtil.getCurrentLauguageUseResources(this));
        if (pref.localSettingStr().get().equals("zh")) {
            pref.isUsingEnglish().put(false);
        } else {
            pref.isUsingEnglish().put(true);
        }
        messageCenter.registerListener(this, MessageTable.MSG_CTL_RESTORE_SUCCESS);

        // Without storage permission this requests storage and accounts instead; the cache is then
        // deleted in onRequestPermissionsResult once storage is granted.
        if (checkSelfPermissionStorage(this)) {
            DataSaveUtil.deleteCache(this);
        }

        // intro begin
        IntroduceBeginView introBeginView = IntroduceBeginView_.build(this);
        introBeginView.bindListener(this);

        // intro page 1
        Introduce1View introduce1View = Introduce1View_.build(this);
        // intro page 2
        Introduce2View introduce2View = Introduce2View_.build(this);
        // intro page 3
        Introduce3View introduce3View = Introduce3View_.build(this);
        introduce3View.bindListener(this);

        // agree page
        IntroduceAgreeView introduceAgreeView = IntroduceAgreeView_.build(this);
        introduceAgreeView.bindListener(this);

        // This order fixes the indices used below: 0 begin, 1 to 3 intro pages, 4 agreement.
        List<View> views = new ArrayList<>();
        views.add(introBeginView);
        views.add(introduce1View);
        views.add(introduce2View);
        views.add(introduce3View);
        views.add(introduceAgreeView);

        // Swiping starts disabled on the begin page; the startup button enables it and selecting
        // page 0 disables it again.
        container.setScrollble(false);

        ViewPagerAdapter vpAdapter = new ViewPagerAdapter(views);
        container.setAdapter(vpAdapter);

        // The indicator follows pages 1 to 3 as positions 0 to 2, as the nextAction calls below
        // show.
        mPageIndicator.setIndicatorView(3, IndicatorView.VIEW_KIND_IMAGEVIEW, R.drawable.page_introduce_on, R.drawable.page_indicator_off, 3);

        // page listener
        container.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int position) {

                if (position == 0) {
                    container.setScrollble(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

                // page selected, hand released
                if (state == ViewPager.SCROLL_STATE_SETTLING) {

                    // Settling on pages 1 to 3 shows the indicator and Next and moves the dot to
                    // page minus one, e.g. page 2 gives dot 1, but only if the page differs from
                    // old, so a drag that snaps back leaves it. Page 0 resets the dot to 0; page 4
                    // sets dot 2, hides both and shows the agreement title.
                    if (container.getCurrentItem() > 0 && container.getCurrentItem() < 4) {
                        mPageIndicator.setVisibility(View.VISIBLE);
                        mIntroduceHeader.setText(R.string.intro_welcome_title);
                        mNextBtn.setVisibility(View.VISIBLE);
                        if (old != container.getCurrentItem()) {
                            mPageIndicator.nextAction(container.getCurrentItem() - 1);
                        }
                    } else {
                        mPageIndicator.setVisibility(View.GONE);
                        mNextBtn.setVisibility(View.GONE);
                        if (container.getCurrentItem() == 0) {
                            mPageIndicator.nextAction(0);
                            mIntroduceHeader.setText(R.string.intro_welcome_title);
                        } else {
                            mIntroduceHeader.setText(R.string.side_menu_agreement);
                            mPageIndicator.nextAction(2);
                        }
                    }

                } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    old = container.getCurrentItem();
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    old = container.getCurrentItem();
                }
            }
        });

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.intro_restore_btn:
                ModalActivity_.intent(this).fragmentClass(RestoreFragment_.class)
                        .isFirstRestore(true)
                        .modalTitle(getResources().getString(R.string.settings_restore_title)).start();
                break;
            case R.id.intro_agree_btn:
                // When shops aren't loaded yet, progress is shown and the flow resumes in
                // getMessage on MSG_CTL_SHOP_LOAD_FINISH with the same barcode check.
                if (!pref.isShopLoad().get()) {
                    progress(true);
                    messageCenter.registerListener(this, MessageTable.MSG_CTL_SHOP_LOAD_FINISH);
                }else{
                    // An empty barcode or one shorter than RestoreFragment.ID_DIGITS counts as no
                    // account, so a new one is registered; otherwise the stored account is used.
                    if (pref.barcodeNo().get().isEmpty() || pref.barcodeNo().get().length() < RestoreFragment.ID_DIGITS){
                        // get user accounts for get push token
                        checkSelfPermissionAccounts(this);
                    }else{
                        onRegisterResultSuccess();
                    }
                }
                break;
            case R.id.intro_startup_btn:
                // Leaves the begin page for page 1 and turns swiping on for the intro pages.
                container.setCurrentItem(INTRO_PAGE_TWO);
                container.setScrollble(true);
                break;
        }
    }

    /**
     * Registers a new account, stores the returned barcode number and PIN and refreshes account
     * info, whose callback finishes the flow. With account permission, an empty stored token is
     * fetched from FcmPushUtil and, if still empty, replaced by a fixed placeholder; without it
     * the stored token is sent as is. A non-zero result code hides progress; a null or bodiless
     * response shows the retry dialog.
     */
    void registAccountContinue(boolean permissionAccounts) {
        progress(true);

        String fcmPushToken = pref.pushRegistrId().get();
        if (permissionAccounts) {
            if (TextUtils.isEmpty(fcmPushToken)) {
                fcmPushToken = FcmPushUtil.getFcmPushToken(this);
            }
            if (TextUtils.isEmpty(fcmPushToken)) {
                fcmPushToken = "NotAllowToPush";
            }
        }

        ResponseEntity<RegistAccountResponse> responseEntity = mApiHelper.registAccount(null, null, fcmPushToken);
        if (responseEntity != null && responseEntity.hasBody()) {
            RegistAccountResponse registAccountResponse = responseEntity.getBody();
            if (registAccountResponse != null && registAccountResponse.getResultCode(this) == 0) {
                pref.barcodeNo().put(registAccountResponse.getBarcodeNo());
                pref.barcodePin().put(registAccountResponse.getBarcodePin());
                mMujiAccountInfoManager.refreshAccountInfoResponse(this);
            } else {
                progress(false);
            }
        } else {
            DialogUtil.showNetworkErrorRetryDialog(this);
        }
    }

    void onRegisterResultSuccess() {
        /** 保存本地版本 */
        PackageInfo packageInfo = VersionUtil.getPackageInfo(this);
        // Stores the installed versionName under introduceVersion before leaving the introduction.
        pref.edit()
                .introduceVersion().put(packageInfo.versionName)
                .apply();
        // New accounts open the user-info form flagged as first registration; after a restore the
        // notice screen shows the stored id and PIN.
        if (!isRestore) {
            ModalActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).isFirstRegist(true)
                    .modalTitle(getResources().getString(R.string.side_menu_user_info))
                    .fragmentClass(UserInfoSettingsFragment_.class).start();
        } else {
            ImportantNoticeActivity_.intent(this)
                    .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .start();
        }
        // Finishing keeps Back on the next screen from returning to the introduction.
        finish();
        progress(false);
    }

    @Override
    public void onDialogClick(int which, String tag) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // Only the network-error dialog's positive button acts; it retries registration
                // through the permission check.
                if (DialogUtil.NET_ERROR_TAG.equals(tag)) {
                    checkSelfPermissionAccounts(this);
                }
                break;
        }
    }

    void onNextBtnDown() {
        // From page 3 the next page is the agreement, so indicator and Next hide; otherwise the
        // dot moves to the current index, which is the next page minus one, e.g. page 1 gives dot
        // 1 as page 2 opens.
        if (container.getCurrentItem() == 3) {
            mPageIndicator.setVisibility(View.GONE);
            mNextBtn.setVisibility(View.GONE);
        } else {
            mPageIndicator.nextAction(container.getCurrentItem());
        }
        container.setCurrentItem(container.getCurrentItem() + 1);
    }

    @Override
    public void getMessage(BaseMessage msg) {
        switch (msg.getMsgId()) {
            case MSG_CTL_SHOP_LOAD_FINISH:
                // Same barcode check as the agree button, reached once shops have loaded.
                if (pref.barcodeNo().get().isEmpty() || pref.barcodeNo().get().length() < RestoreFragment.ID_DIGITS){
                    // get user accounts for get push token
                    checkSelfPermissionAccounts(this);
                }else{
                    onRegisterResultSuccess();
                }
                break;
            case MSG_CTL_RESTORE_SUCCESS:
                // Marks the flow as a restore and jumps straight to the agreement page at index 4,
                // hiding indicator and Next.
                isRestore = true;
                container.setCurrentItem(4);
                mPageIndicator.setVisibility(View.GONE);
                mNextBtn.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onListenerExit() {

    }

    @Override
    public void getAccountInfoSuccess() {
        // Reached after registration's account info refresh succeeds, so the flow leaves for the
        // next screen.
        onRegisterResultSuccess();
    }

    @Override
    public void getAccountInfoError() {
        progress(false);
    }

    /**
     * Only checks GET_ACCOUNTS and never requests it; registration runs either way, and the grant
     * only decides whether a push token is fetched.
     */
    private boolean checkSelfPermissionAccounts(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
            registAccountContinue(false);
            return false;
        } else {
            registAccountContinue(true);
            return true;
        }
    }

    /**
     * Returns true only when storage write is already granted; otherwise it requests storage and
     * accounts together with request code 0 and returns false.
     */
    private boolean checkSelfPermissionStorage(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.GET_ACCOUNTS},
                    0);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A lone GET_ACCOUNTS result registers whether or not the permission was granted. A
        // result led by WRITE_EXTERNAL_STORAGE, alone or with accounts, deletes the cache once
        // storage is granted.
        if (permissions != null && permissions.length == 1 && Manifest.permission.GET_ACCOUNTS.equals(permissions[0])) {
            // A missing grant result counts as denied, so registration still runs, just without
            // fetching a token.
            registAccountContinue(grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        } else if (permissions != null && permissions.length >= 1 &&
                Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0]) &&
                grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            DataSaveUtil.deleteCache(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Progress is shown when registration or the shop wait begins and dismissed on failure, on
     * account info error, or after the next screen starts.
     */
    protected void progress(boolean isShow) {
        if (isShow) {
            ProgressManager.show(this);
        } else {
            ProgressManager.dismiss();
        }
    }
}
