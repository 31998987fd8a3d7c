/*
 * Fills the side navigation drawer: a header with nickname, birthday and avatar, badges for notice
 * and coupon counts, and one click handler per menu item. Most handlers start ModalActivity_ with
 * a fragment class and title, a few passing a URL chosen by the English-language preference.
 * navigationShowed refreshes the header and badges on resume and whenever the drawer is shown.
 * Changing the avatar runs a confirmation dialog, then onDialogClick starts an image picker with
 * request code 1000; onActivityResult decodes the picked image, shapes it into a circle, caches it
 * under the cache directory as UserImg, stores the marker "Local" in preferences and shows it.
 */
package hk.com.galdelin.android.app.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import hk.com.galdelin.android.app.ModalActivity_;
import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.helper.MujiApiHelper;
import hk.com.galdelin.android.app.helper.NavigationShowDelegate;
import hk.com.galdelin.android.app.manager.MujiAccountInfoManager;
import hk.com.galdelin.android.app.manager.MujiStatusOfStartUpManager;
import hk.com.galdelin.android.app.model.api.GetAccountInfoResponse;
import hk.com.galdelin.android.app.model.api.GetStatusOfStartUpResponse;
import hk.com.galdelin.android.app.ui.AlertDialogFragment;
import hk.com.galdelin.android.app.ui.AlertDialogFragment_;
import hk.com.galdelin.android.app.ui.OpenBrowserDialogFragment_;
import hk.com.galdelin.android.app.util.BitmapUtils;
import hk.com.galdelin.android.app.util.MujiPreference_;

import java.io.IOException;
import java.io.InputStream;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * Acts as its own touch listener, drawer-show delegate and dialog-button listener, so the dialog
 * and NavigationShowDelegate calls come back into this instance.
 */
@EFragment(R.layout.fragment_navigation_drawer)
public class NavigationDrawerFragment extends Fragment implements View.OnTouchListener, NavigationShowDelegate,AlertDialogFragment.OnAlertDialogClickListener{

    @Bean
    MujiStatusOfStartUpManager statusOfStartUpManager;
    @Bean
    MujiAccountInfoManager mMujiAccountInfoManager;
    @Bean
    MujiApiHelper mApiHelper;
    /**
     * Supplies the English-language flag used to pick URLs and stores the avatar marker.
     */
    @Pref
    MujiPreference_ mujiPreference;

    @ViewById
    Button mHelpButton,mAccountRegistBtn;
    @ViewById
    ImageView mUserHeadImg;
    @ViewById
    TextView mNewsHint, mCouponHint, mNotificationHint, birthdayBtn;
    @ViewById
    TextView mUserName, mUserAtribute;

    void loadUserImg() {
        // Same cache path that both save methods write; when no bitmap is retrieved, the current
        // avatar stays as it is.
        Bitmap bitmap = BitmapUtils.retrieveBitmap(getActivity().getCacheDir() + "/UserImg");
        if (bitmap != null) {
            setHeadImage(bitmap);
        }
    }

    void setHeadImage(Bitmap bitmap) {
        // Before the view exists or after it is destroyed, the bitmap is dropped instead of
        // touching a view that is not there.
        if (getView() != null) {
            mUserHeadImg.setImageBitmap(bitmap);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @AfterViews
    void afterViews(){
        GetAccountInfoResponse getAccountInfoResponse = mMujiAccountInfoManager.getAccountInfoResponse();
        if(getAccountInfoResponse != null){
            setAccountData(getAccountInfoResponse);
        }
    }

    void setAccountData(GetAccountInfoResponse getAccountInfoResponse ) {

        // Nothing is touched without a view; the attribute line is reset to the hyphen placeholder
        // first so early returns still leave a defined value.
        if (getView() != null) {
            mUserAtribute.setText(getString(R.string.no_data_hyphen));
            if (getAccountInfoResponse == null) {
                return;
            }
            if (getActivity() == null) {
                return;
            }
            // A null or empty nickname shows the hyphen placeholder.
            if (getAccountInfoResponse.getNickName() != null && getAccountInfoResponse.getNickName().length() > 0) {
                mUserName.setText(getAccountInfoResponse.getNickName());
            } else {
                mUserName.setText(getString(R.string.no_data_hyphen));
            }

            if (getAccountInfoResponse.getBirthday() != null && getAccountInfoResponse.getBirthday().length() > 0) {

                // The birthday string is read as MMDD: "0715" gives month "07" and day "15", shown
                // as 07 + month text + 15 + day text. Any non-empty value must have at least four
                // characters.
                String day =getAccountInfoResponse.getBirthday().substring(2,4);
                String month =getAccountInfoResponse.getBirthday().substring(0,2);
                mUserAtribute.setText(month + getString(R.string.month) + day + getString(R.string.day));
                // Once a birthday exists, the registration button is hidden; nothing in this class
                // shows it again.
                birthdayBtn.setVisibility(View.GONE);
            } else {
                mUserAtribute.setText(getString(R.string.no_data_hyphen));
            }

            // Hides the account registration button when either flag is non-null and non-zero; a
            // null flag counts as not set.
            if ((getAccountInfoResponse.getFacebookFlag() != null && getAccountInfoResponse.getFacebookFlag().intValue() != 0) ||
                    (getAccountInfoResponse.getInstagramFlag() != null && getAccountInfoResponse.getInstagramFlag().intValue() != 0)){

                mAccountRegistBtn.setVisibility(View.GONE);
            }


        }

    }

    /**
     * Tapping the avatar asks first. The positive button of this dialog is handled in
     * onDialogClick, which opens the image picker.
     */
    @Click(R.id.mUserHeadImg)
    void setLocalImage() {
        AlertDialogFragment dialogFragment = AlertDialogFragment_.builder()
                .message(getString(R.string.settings_local_image_save_tip))
                .positiveButtonText(getString(R.string.yes))
                .negativeButtonText(getString(R.string.cancel))
                .build();
        // Registers this fragment so onDialogClick receives the pressed button.
        dialogFragment.setListener(this);
        dialogFragment.show(getFragmentManager(), "AlertDialogFragment");
    }

    @Click
    void newsListClicked() {
        // Each menu handler opens ModalActivity_ hosting the named fragment class under a title
        // string from resources.
        ModalActivity_.intent(getActivity()).fragmentClass(NewsFragment_.class)
                .modalTitle(getResources().getString(R.string.title_news))
                .start();
    }

    @Click
    void notificationListClicked() {
        ModalActivity_.intent(getActivity()).fragmentClass(NotificationFragment_.class)
                .modalTitle(getString(R.string.notification))
                .start();
    }

    @Click
    void couponClicked() {
        ModalActivity_.intent(getActivity()).fragmentClass(CouponListFragment_.class)
                .modalTitle(getResources().getString(R.string.side_menu_coupon))
                .start();
    }

    @Click
    void mileHistoryClicked() {
        ModalActivity_.intent(getActivity()).fragmentClass(MileHistoryFragment_.class)
                .modalTitle(getResources().getString(R.string.mile_history_recorder))
                .start();
    }


    @Click
    void purchaseHistoryClicked(){
        ModalActivity_.intent(getActivity()).fragmentClass(PurchaseHistoryFragment_.class)
                .modalTitle(getResources().getString(R.string.side_menu_purchase_history))
                .start();
    }

    @Click
    void pointHistoryClicked() {
        ModalActivity_.intent(getActivity()).fragmentClass(PointHistoryFragment_.class)
                .modalTitle(getResources().getString(R.string.point_history_list_title))
                .start();
    }

    @Click
    void giftListClicked() {
        // Also passes page tag 0 to the gift coupon tab screen.
        ModalActivity_.intent(getActivity()).fragmentClass(GiftCouponTabFragment_.class)
                .modalTitle(getResources().getString(R.string.side_menu_ex_coupon))
                .giftCouponPageTag(0)
                .start();
    }


    @Click
    void mouthClicked(){

        ModalActivity_.intent(getActivity()).fragmentClass(WantHoldCommentFragment_.class)
                .modalTitle(getString(R.string.want_hold_comment_history))
                .start();
    }


    @Click
    void giftHistoryClicked() {
        ModalActivity_.intent(getActivity()).fragmentClass(GiftCouponHistoryTabFragment_.class)
                .modalTitle(getResources().getString(R.string.gift_list_point_title))
                .start();
    }

    @Click
    void tutorialClicked() {
        // The English flag chooses between the two language versions of the page shown in the
        // in-app web view.
        String url = mujiPreference.isUsingEnglish().get() ? "https://www.shop.example/hk-en/passport/" : "https://www.shop.example/hk/passport/";
        ModalActivity_.intent(getActivity()).fragmentClass(InfoWebViewFragment_.class)
                .url(url)
                .modalTitle(getResources().getString(R.string.side_menu_tutorial))
                .start();
    }

    @Click
    void mujiTopClicked() {

        String url = mujiPreference.isUsingEnglish().get() ? "https://www.shop.example/hk-en/" : "https://www.shop.example/hk/";

        // Unlike the other items, this shows an OpenBrowserDialogFragment with the URL instead of
        // starting ModalActivity_.
        OpenBrowserDialogFragment_.builder().url(url).build().show(getFragmentManager(), "OpenBrowserDialogFragment");
    }

    @Click
    void signUpClicked() {
        ModalActivity_.intent(getActivity()).fragmentClass(SignUpSettingsFragment_.class)
                .modalTitle(getResources().getString(R.string.side_menu_sign_up_title))
                .start();
    }

    @Click
    void userInfoClicked() {
        ModalActivity_.intent(getActivity()).fragmentClass(UserInfoSettingsFragment_.class)
                .modalTitle(getResources().getString(R.string.side_menu_user_info))
                .start();
    }

    @Click
    void pushSettingClicked() {
        ModalActivity_.intent(getActivity()).fragmentClass(PushSettingFragment_.class)
                .modalTitle(getResources().getString(R.string.side_menu_push_title))
                .start();
    }

    @Click
    void localSettingClicked() {
        ModalActivity_.intent(getActivity()).fragmentClass(LocalSettingFragment_.class)
                .modalTitle(getResources().getString(R.string.side_menu_local_setting))
                .start();
    }

    @Click
    void restoreClicked() {
        ModalActivity_.intent(getActivity()).fragmentClass(RestoreFragment_.class)
                .modalTitle(getResources().getString(R.string.settings_restore_title))
                .start();
    }

    @Click
    void deleteAccountClicked() {
        ModalActivity_.intent(getActivity()).fragmentClass(AccountDeleteFragment_.class)
                .modalTitle(getString(R.string.side_menu_delete_account_title))
                .start();
    }

    @Click
    void idConfrimClicked() {
        ModalActivity_.intent(getActivity()).fragmentClass(ConfirmIdPinFragment_.class)
                .modalTitle(getString(R.string.side_menu_confirm_id_pin))
                .start();
    }

    @Click
    void agreementClicked() {
        // Loads a bundled HTML asset in the chosen language instead of a remote page.
        String url = mujiPreference.isUsingEnglish().get() ? "file:///android_asset/muji_agreement_en.html" : "file:///android_asset/muji_agreement_ch.html";
        ModalActivity_.intent(getActivity()).fragmentClass(InfoWebViewFragment_.class)
                .url(url)
                .modalTitle(getResources().getString(R.string.side_menu_agreement))
                .start();
    }

    @Click
    void versionClicked() {
        ModalActivity_.intent(getActivity()).fragmentClass(VersionInfoFragment_.class)
                .modalTitle(getResources().getString(R.string.side_menu_version_title))
                .start();
    }

    @Click
    void helpClicked() {
        String url = mujiPreference.isUsingEnglish().get() ? "https://www.shop.example/hk-en/passport/faq/index.html" : "https://www.shop.example/hk/passport/faq/index.html";
        ModalActivity_.intent(getActivity()).fragmentClass(InfoWebViewFragment_.class)
                .url(url)
                .modalTitle(getResources().getString(R.string.side_menu_help))
                .start();
    }

    @Click
    void birthdayRegistration() {
        // Opens the same user info screen as userInfoClicked.
        ModalActivity_.intent(getActivity()).fragmentClass(UserInfoSettingsFragment_.class)
                .modalTitle(getResources().getString(R.string.side_menu_user_info))
                .start();
    }

    @Click
    void accountRegistration() {
        // Opens the same sign-up screen as signUpClicked, but under the side_menu_sign_up title.
        ModalActivity_.intent(getActivity()).fragmentClass(SignUpSettingsFragment_.class)
                .modalTitle(getResources().getString(R.string.side_menu_sign_up))
                .start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the header and badges each time the fragment becomes visible again.
        navigationShowed();
    }

    /**
     * Runs from onResume and also through NavigationShowDelegate when the drawer is shown,
     * reloading the account, avatar and badge counts each time: the account read at the start
     * may end after this fragment resumed.
     */
    @Override
    public void navigationShowed() {
        GetAccountInfoResponse getAccountInfoResponse = mMujiAccountInfoManager.getAccountInfoResponse();
        if(getAccountInfoResponse != null){
            setAccountData(getAccountInfoResponse);
        }
        loadUserImg();
        // The startup response and both counts are dereferenced without a null check, so they must
        // already be set by the time the drawer resumes or is shown.
        GetStatusOfStartUpResponse getStatusOfStartUpResponse = statusOfStartUpManager.getResponse();

        if (getStatusOfStartUpResponse.getNoticeCount().intValue() > 0) {
            // Appending "" turns the count into text; a count of zero or below hides the badge.
            mNotificationHint.setText(getStatusOfStartUpResponse.getNoticeCount() + "");
            mNotificationHint.setVisibility(View.VISIBLE);
        } else {
            mNotificationHint.setVisibility(View.GONE);
        }

        if (getStatusOfStartUpResponse.getCouponCount().intValue() > 0) {
            mCouponHint.setText(getStatusOfStartUpResponse.getCouponCount()+"");
            mCouponHint.setVisibility(View.VISIBLE);
        } else {
            mCouponHint.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDialogClick(int which, String message) {
        // Only the positive button acts; cancelling leaves the avatar unchanged.
        if (which == AlertDialog.BUTTON_POSITIVE) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            // These extras ask for a square 80 by 80 crop returned inline as "data"; whether they
            // are honoured depends on the app that answers the intent.
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 80);
            intent.putExtra("outputY", 80);
            intent.putExtra("return-data", true);
            // Request code 1000 is the one onActivityResult matches.
            startActivityForResult(intent, 1000);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result that is not an OK response to request 1000 with data goes to the superclass.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getData();
            Bitmap bitmap = null;
            // A returned Uri wins and is decoded from the content resolver; only without a Uri is
            // the inline "data" bitmap used.
            if (uri != null) {
                saveImageWithUri(uri);
            } else {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    bitmap = extras.getParcelable("data");
                }
            }
            if (bitmap != null) {
                saveImageWithBitmap(bitmap);
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    void saveImageWithBitmap(Bitmap bitmap) {
        // Scaled to the avatar view's current size, so the view must already be laid out with a
        // non-zero width and height.
        bitmap = Bitmap.createScaledBitmap(bitmap, mUserHeadImg.getWidth(), mUserHeadImg.getHeight(), true);

        bitmap = BitmapUtils.getCircleBitmap(bitmap);
        BitmapUtils.cacheBitmap(bitmap, getActivity().getCacheDir() + "/UserImg");
        // Records that the avatar now comes from the local cache file.
        mujiPreference.userImageUrl().put("Local");
        setHeadImage(bitmap);
    }

    void saveImageWithUri(Uri uri) {
        try {
            InputStream fis = getActivity().getContentResolver().openInputStream(uri);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // First pass reads only the dimensions so the sample size can be chosen without
            // decoding the full image.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(fis, null, opts);
            // The sample size is computed from the image bounds and the avatar view's size to keep
            // the decoded bitmap near the size on screen.
            opts.inSampleSize = BitmapUtils.calculateInSampleSize(opts, mUserHeadImg.getWidth(), mUserHeadImg.getHeight());
            fis.close();
            // The first decode consumed the stream, so it is reopened for the real decode with
            // bounds-only turned off.
            fis = getActivity().getContentResolver().openInputStream(uri);
            opts.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeStream(fis, null, opts);
            // Circle shaping here also takes the view width as the target size, unlike the bitmap
            // path.
            bitmap = BitmapUtils.getCircleBitmap(bitmap, mUserHeadImg.getWidth());

            BitmapUtils.cacheBitmap(bitmap, getActivity().getCacheDir() + "/UserImg");
            fis.close();
            mujiPreference.userImageUrl().put("Local");
            setHeadImage(bitmap);

        } catch (IOException e) {
            // On an IOException the stack trace is printed and the avatar, cache file and
            // preference are left unchanged.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // On ACTION_DOWN the parent is told to stop intercepting, and returning true claims the
        // gesture so later events reach this view; every other action returns false.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return true;
        }
        return false;
    }
}
