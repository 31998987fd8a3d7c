/*
 * Shows the account linking settings in a modal: the passport id from preferences, a mark for the
 * social-login link, and buttons to link a social account or a member card. If the fragment is
 * built with a bind result whose code is 0, afterViews starts a background bind and then a
 * nickname update. bindingAccountResult then runs on the UI thread, reloads account info, stores
 * and caches the user image when none is saved, and closes the progress. The link mark is redrawn
 * from the stored account on resume, after a successful login and after account info loads. Each
 * UI step checks getView(), so results that arrive after the view is gone are dropped.
 */
package hk.com.galdelin.android.app.fragment;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.common.FacebookLoginType;
import hk.com.galdelin.android.app.helper.FacebookLoginHelper;
import hk.com.galdelin.android.app.helper.MujiApiHelper;
import hk.com.galdelin.android.app.listener.AccountInfoCallback;
import hk.com.galdelin.android.app.listener.FacebookLoginFinishCallback;
import hk.com.galdelin.android.app.manager.MujiAccountInfoManager;
import hk.com.galdelin.android.app.manager.ProgressManager;
import hk.com.galdelin.android.app.manager.SceneManager_;
import hk.com.galdelin.android.app.model.BindResultModel;
import hk.com.galdelin.android.app.model.api.GetAccountInfoResponse;
import hk.com.galdelin.android.app.model.api.MujiApiResponse;
import hk.com.galdelin.android.app.util.BitmapUtils;
import hk.com.galdelin.android.app.util.DialogUtil;
import hk.com.galdelin.android.app.util.DisplayUtil;
import hk.com.galdelin.android.app.util.MujiPreference_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;

/**
 * SignUpSettingsFragment_ inflates this layout and binds the views and annotated
 * methods, so instances should come from its builder rather than from this class directly.
 */
@EFragment(R.layout.fragment_side_menu_sign_up)
public class SignUpSettingsFragment extends Fragment implements FacebookLoginFinishCallback, AccountInfoCallback {

    public static final int REQUEST_LOGIN = 1;

    @ViewById(R.id.muji_passport_id)
    TextView galdeLinId;

    @ViewById(R.id.social_login_tv)
    TextView mSocialTextView;

    @ViewById(R.id.social_login_image_view)
    ImageView facebookLinkMark;

    MujiApiHelper mApiHelper;

    /**
     * Set only through the builder's bindResultModel argument; when it is null, no binding runs.
     */
    @FragmentArg
    BindResultModel bindResultModel;

    boolean isBinding = false;

    FacebookLoginHelper facebookHelper;

    /**
     * Filled by updateAccountInfo, which onResume calls; onSocialLoginClicked reads its flag.
     */
    GetAccountInfoResponse accountInfo;

    MujiAccountInfoManager accountInfoManager;

    @Pref
    MujiPreference_ mujiPrefs;

    @AfterViews
    void afterViews() {
        // The title view belongs to the host activity's modal, not to this fragment's layout, so
        // it is looked up through getActivity().
        TextView titleTv = (TextView) getActivity().findViewById(R.id.modal_title);
        titleTv.setText(getString(R.string.side_menu_sign_up));

        galdeLinId.setText(getString(R.string.settings_passport_id, mujiPrefs.barcodeNo().get()));
        // A result code of 0 marks a successful social sign-in; any other code, or no model,
        // leaves a plain settings screen.
        if (bindResultModel != null &&
                bindResultModel.getResultCode(getActivity()) == 0) {
            bindingAccount();
        }
    }

    @Background
    void bindingAccount() {
        // progress posts to the UI thread, so the spinner shows while this thread makes the
        // blocking network calls.
        progress(true);
        ResponseEntity<MujiApiResponse> response = mApiHelper.bindingAccount(null, bindResultModel.getId(), false);
        // A null response, or one without a body, counts as a network failure.
        if (response != null && response.hasBody()) {
            MujiApiResponse body = response.getBody();
            if (body != null && body.getResultCode() == 0) {
                // The account is rewritten with its stored gender, birthday, token and mail
                // address, and only the nickname comes from the bind result. The stored account is
                // read here, as the answer can come before onResume's updateAccountInfo has filled
                // accountInfo.
                GetAccountInfoResponse account = accountInfoManager.getAccountInfoResponse();
                ResponseEntity<GetAccountInfoResponse> updateAccountResponseEntity = mApiHelper.updateAccount(account.getGender(), account.getBirthday(), account.getDeviceToken(), bindResultModel.getNickName(), account.getMailAddress());
                if ((updateAccountResponseEntity != null && updateAccountResponseEntity.hasBody()) && (body.getResultCode() == 0)) {
                    GetAccountInfoResponse updateBody = updateAccountResponseEntity.getBody();
                    bindingAccountResult(body, updateBody);
                } else {
                    // The bind stands without an answer to the update, and its result still ends
                    // the progress.
                    bindingAccountResult(body, null);
                }
            } else {
                // A bind the server rejects still goes to bindingAccountResult, which closes the
                // progress because the code is not 0.
                bindingAccountResult(body, null);
            }
        } else {
            // bindingAccountResult is not called on this path, so the progress is closed here,
            // next to the retry dialog.
            DialogUtil.showNetworkErrorRetryDialog(this);
            progress(false);
        }
    }

    @UiThread
    void bindingAccountResult(MujiApiResponse body, GetAccountInfoResponse updateBody) {
        // The background answer can arrive after the view is destroyed; the result is then
        // dropped.
        if (getView() == null) return;
        if (body != null && body.getResultCode(getActivity()) == 0) {
            // Reloads account info; this fragment's getAccountInfoSuccess and getAccountInfoError
            // callbacks redraw the mark and close the progress.
            accountInfoManager.accessAccountApiWithCallBack(getActivity(), this);
            // The bind result's image is used only when the stored user image URL is null or
            // empty, so an existing image is kept.
            if (mujiPrefs.userImageUrl().get() == null || "".equals(mujiPrefs.userImageUrl().get())) {
                mujiPrefs.userImageUrl().put(bindResultModel.getImageUrl());
                // loadUserImg closes the progress once caching ends.
                loadUserImg(bindResultModel.getImageUrl());
            } else {
                progress(false);
            }
        } else {
            progress(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateAccountInfo();
    }

    @Background
    void loadUserImg(String userImgUrl) {
        // A null URL skips caching but still closes the progress.
        if (userImgUrl != null) {
            // The bitmap is scaled to a square of the display-based width, cut to a circle and
            // written to UserImg in the app cache directory.
            int imageWidth = DisplayUtil.getImageWidth(getActivity());
            BitmapUtils.cacheBitmap(BitmapUtils.getCircleBitmap(BitmapUtils.getScaredBitmap(imageWidth, imageWidth,
                            userImgUrl)), getActivity().getCacheDir() + "/UserImg"
            );
        }
        progress(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result goes to the login helper's callback manager, so the login started
        // in onSocialLoginClicked can complete.
        facebookHelper.getCallbackManager().onActivityResult(requestCode, resultCode, data);
    }

    @UiThread
    void updateAccountInfo() {
        if (getView() == null) return;
        accountInfo = accountInfoManager.getAccountInfoResponse();
        // Flag 0 means no linked social account and shows an arrow; any other value shows a check
        // mark.
        if (accountInfo.getFacebookFlag() == 0) {
            facebookLinkMark.setImageResource(R.drawable.acc_arrow);
        } else {
            facebookLinkMark.setImageResource(R.drawable.acc_check);
        }
    }

    @Click(R.id.sign_up_social_login_button)
    public void onSocialLoginClicked() {
        // With flag 0 a login starts in link mode; otherwise only a hint dialog says the account
        // is already linked.
        if (accountInfo.getFacebookFlag() == 0) {
            facebookHelper.loginFaceBook(this, FacebookLoginType.LOGIN_TYPE_LINK);
        } else {
            DialogUtil.showDialog(this, getResources().getString(R.string.dialog_already_link_hint));
        }
    }

    /**
     * Linking a member card takes this screen's place in the modal; back returns here.
     */
    @Click(R.id.sign_up_muji_card_button)
    void onMujiCardClicked() {
        SceneManager_.getInstance_(getActivity()).sceneTransaction(getActivity(),
                BindingMujiCardFragment_.builder().build());
    }

    @Override
    public void loginSuccess() {
        // After a successful login the mark is redrawn from the stored account.
        updateAccountInfo();
    }

    @Override
    public void loginFaild(int errorCode) {
    }

    @UiThread
    void progress(boolean isShow) {
        // Skipped once the view is gone, so a late call neither shows nor dismisses the shared
        // progress.
        if(getView() != null) {
            if (isShow) {
                ProgressManager.show(getActivity());
            } else {
                ProgressManager.dismiss();
            }
        }
    }

    @Override
    public void getAccountInfoSuccess() {
        // Both account info callbacks close the progress that bindingAccount opened.
        updateAccountInfo();
        progress(false);
    }

    @Override
    public void getAccountInfoError() {
        progress(false);
    }
}
