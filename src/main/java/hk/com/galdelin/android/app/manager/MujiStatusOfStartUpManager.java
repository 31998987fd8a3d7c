/*
 * Asks the server at startup whether the app version is current and gets counts that the reset
 * methods later clear. It then reports the outcome to the activity and shows dialogs. checkVersion
 * sends the version name with three last-seen times stored in preferences. A zero result code
 * keeps the response, reports success, and then shows an upgrade dialog and the server's
 * notification when they are called for. Each reset method stamps the current date into one stored
 * time and zeroes the matching count in the kept response. mActivity, mApiHelper and
 * mujiPreference must all be set before checkVersion.
 */
package hk.com.galdelin.android.app.manager;

import android.app.Activity;
import android.content.pm.PackageInfo;

import androidx.fragment.app.FragmentActivity;

import hk.com.galdelin.android.app.helper.MujiApiHelper;
import hk.com.galdelin.android.app.listener.StatusOfStartUpCallback;
import hk.com.galdelin.android.app.model.api.GetStatusOfStartUpResponse;
import hk.com.galdelin.android.app.util.CommonUtil;
import hk.com.galdelin.android.app.util.DialogUtil;
import hk.com.galdelin.android.app.util.MujiPreference_;
import hk.com.galdelin.android.app.util.VersionUtil;

import org.springframework.http.ResponseEntity;

public class MujiStatusOfStartUpManager {

    public static final String VERSION_ALERT_TAG = "version_alert";

    FragmentActivity mActivity;

    MujiApiHelper mApiHelper;

    /**
     * Last successful response; null until checkVersion succeeds or getResponse creates an empty
     * one.
     */
    GetStatusOfStartUpResponse response;

    MujiPreference_ mujiPreference;

    private String mFromLastTime;
    private String mNoticeLastTime;
    private String mCouponLastTime;

    void afterInject() {

    }

    public void setRootContext(Activity activity) {
        // The cast throws ClassCastException unless the activity is a FragmentActivity.
        this.mActivity = (FragmentActivity) activity;
    }

    public void checkVersion() {
        PackageInfo pInfo = VersionUtil.getPackageInfo(mActivity);

        // Without package info no request is sent, and the activity is told of an error.
        if (pInfo == null) {
            if (mActivity instanceof StatusOfStartUpCallback) {
                ((StatusOfStartUpCallback)mActivity).statusOfStartUpError();
            }
            return;
        }
        mFromLastTime = mujiPreference.fromLastTime().get();
        mNoticeLastTime = mujiPreference.noticeLastTime().get();
        mCouponLastTime = mujiPreference.couponLastTime().get();

        ResponseEntity<GetStatusOfStartUpResponse> response = mApiHelper.getStatusOfStartUp(pInfo.versionName, mFromLastTime, mNoticeLastTime, mCouponLastTime);

        if (response == null || !response.hasBody()) {
            if (mActivity instanceof StatusOfStartUpCallback) {
                ((StatusOfStartUpCallback)mActivity).statusOfStartUpError();
            }
            return;
        }
        GetStatusOfStartUpResponse tempResponse = response.getBody();
        boolean isNeedUpdate = false;
        boolean isNeedNotification = false;
        // A non-zero result code reports an error, keeps any earlier response and shows no dialog.
        if (tempResponse != null && tempResponse.getResultCode() == 0) {
            this.response = tempResponse;
            // Any value other than "Latest" asks for an upgrade. Success (the counts are in) is
            // reported whether or not an upgrade or a notification is shown too.
            if (!"Latest".equals(tempResponse.getVersionCheckResult())) {
                isNeedUpdate = true;
            }
            if (mActivity instanceof StatusOfStartUpCallback) {
                ((StatusOfStartUpCallback)mActivity).statusOfStartUpSuccess();
            }
            // Any non-zero hasNotification value shows the notification dialog, after the upgrade
            // dialog when both are due.
            if (this.response.getHasNotification() != 0) {
                isNeedNotification = true;
            }
        } else {
            if (mActivity instanceof StatusOfStartUpCallback) {
                ((StatusOfStartUpCallback)mActivity).statusOfStartUpError();
            }
            return;
        }

        if (isNeedUpdate) {
            showUpdate();
        }

        if (isNeedNotification) {
            showNotification();
        }
    }

    public GetStatusOfStartUpResponse getResponse() {
        // Callers never get null; before a successful check they get an empty response, which
        // later reset calls then change.
        if (response == null) {
            response = new GetStatusOfStartUpResponse();
        }
        return response;
    }

    /**
     * response must already be set, by a successful checkVersion or by getResponse, or the setter
     * throws NullPointerException. The saved date is what the next checkVersion sends.
     */
    public void resetCouponCount() {
        String date = CommonUtil.getSystemDate();
        mujiPreference.edit().couponLastTime().put(date).apply();
        mCouponLastTime = mujiPreference.couponLastTime().get();
        response.setCouponCount(0);
    }

    public void resetFromMujiCount() {
        String date = CommonUtil.getSystemDate();
        mujiPreference.edit().fromLastTime().put(date).apply();
        mFromLastTime = mujiPreference.fromLastTime().get();
        response.setFromMujiFlag(0);
    }

    public void resetNotificationCount() {
        String date = CommonUtil.getSystemDate();
        mujiPreference.edit().noticeLastTime().put(date).apply();
        mNoticeLastTime = mujiPreference.noticeLastTime().get();
        response.setNoticeCount(0);
    }

    /**
     * Removes all three stored times in one apply; the cached fields and response stay as they are
     * until the next checkVersion rereads the preferences.
     */
    public void resetDate() {
        mujiPreference.edit().noticeLastTime().remove()
            .fromLastTime().remove()
            .couponLastTime().remove()
            .apply();
    }

    void showUpdate() {
        DialogUtil.showUpgradeApp(mActivity);
    }

    void showNotification() {
        DialogUtil.showDialog(mActivity, response.getNotification());
    }
}
