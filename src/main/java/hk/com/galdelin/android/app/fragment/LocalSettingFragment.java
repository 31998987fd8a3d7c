/*
 * Lets the user switch the app between English and Chinese. A button handler flips the stored
 * isUsingEnglish flag and calls setLocale, which shows progress and asks the account manager to
 * refresh the account info. apiCallBack then takes one of two paths. On success it passes the
 * refreshed account fields to the API helper, clears the cache, stores the new language and
 * finishes the activity. On failure it flips the flag back. setMark keeps the two check marks in
 * line with the stored flag.
 */
package hk.com.galdelin.android.app.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;

import hk.com.galdelin.android.app.helper.MujiApiHelper;
import hk.com.galdelin.android.app.listener.AccountInfoCallback;
import hk.com.galdelin.android.app.manager.MujiAccountInfoManager;
import hk.com.galdelin.android.app.manager.ProgressManager;
import hk.com.galdelin.android.app.model.api.GetAccountInfoResponse;
import hk.com.galdelin.android.app.util.CommonUtil;
import hk.com.galdelin.android.app.util.DataSaveUtil;
import hk.com.galdelin.android.app.util.MujiPreference_;

public class LocalSettingFragment extends Fragment {

    MujiPreference_ mujiPrefs;

    View mEnglishMark;
    View mChineseMark;

    MujiApiHelper mApiHelper;

    MujiAccountInfoManager accountInfoManager;

    void afterViews() {
        setMark();
    }

    void onClickEnglishButton() {
        // Pressing the language that is already selected does nothing, so no account request is
        // made.
        if (!mujiPrefs.isUsingEnglish().get()) {
            mujiPrefs.isUsingEnglish().put(true);
            setLocale();
        }
    }

    void onClickChineseButton() {
        if (mujiPrefs.isUsingEnglish().get()) {
            mujiPrefs.isUsingEnglish().put(false);
            setLocale();
        }
    }

    private void setMark() {
        // Exactly one of the two marks is visible, chosen by the stored flag.
        if (mujiPrefs.isUsingEnglish().get()) {
            mChineseMark.setVisibility(View.GONE);
            mEnglishMark.setVisibility(View.VISIBLE);
        } else {
            mChineseMark.setVisibility(View.VISIBLE);
            mEnglishMark.setVisibility(View.GONE);
        }
    }

    void setLocale() {
        progress(true);
        // Both callback paths end in apiCallBack, which also dismisses the progress shown above.
        accountInfoManager
                .accessAccountApiWithCallBack(getActivity(),
                        new AccountInfoCallback() {

                            @Override
                            public void getAccountInfoSuccess() {
                                apiCallBack(true);
                            }

                            @Override
                            public void getAccountInfoError() {
                                apiCallBack(false);
                            }
                        });
    }

    void apiCallBack(boolean isSucess) {
        // When the view is gone the whole callback is skipped, including the failure revert.
        if (getView() != null) {
            progress(false);
            if (isSucess) {
                updateAccountInfo(accountInfoManager.getAccountInfoResponse());
                setMark();

                // The order here is: clear the cache, apply the new language and keep it as the
                // local setting (MainActivity clears the change flag once its resources are in
                // it), set the change flag, then finish the activity.
                DataSaveUtil.deleteCache(getActivity(), true);
                CommonUtil.setLanguageToLocal(mujiPrefs, getActivity());
                mujiPrefs.localSettingStr().put(CommonUtil.getCurrentLauguageUseResources(getActivity()));

                mujiPrefs.isChangLanguage().put(true);
                getActivity().finish();
            } else {
                // Revert the language choice when the account update failed
                mujiPrefs
                        .isUsingEnglish()
                        .put(!mujiPrefs
                                .isUsingEnglish().get());
            }
        }
    }

    void updateAccountInfo(GetAccountInfoResponse AccountInfoResponse) {
        // Each field is copied unchanged from the refreshed response into the update call.
        mApiHelper.updateAccount(AccountInfoResponse.getGender(),
                AccountInfoResponse.getBirthday(),
                AccountInfoResponse.getDeviceToken(),
                AccountInfoResponse.getNickName(),
                AccountInfoResponse.getMailAddress());
    }

    protected void progress(boolean isShow) {
        // Skipped when the view is gone, so a late call neither shows nor dismisses the spinner.
        if (getView() != null) {
            if (isShow) {
                ProgressManager.show(getActivity());
            } else {
                ProgressManager.dismiss();
            }
        }
    }
}
