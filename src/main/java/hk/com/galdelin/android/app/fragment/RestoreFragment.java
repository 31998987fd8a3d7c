/*
 * Restores an account onto this device, either from a typed id and PIN, from a bind result present
 * when the views are ready, or by handing off to a Facebook login or another restore screen.
 * editViewTextCheck keeps the restore button clickable and red only while both inputs have their
 * exact lengths. restoreBtnClicked guards against re-entry with mIsDoing, shows progress and calls
 * the API. A successful response goes to restoreResult, which clears the cache, stores the new id
 * and PIN, registers the push id again, resets start-up state and shows a success dialog. A click
 * on that dialog broadcasts a restore-success message and then finishes the activity or starts a
 * view intent.
 */
package hk.com.galdelin.android.app.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.common.FacebookLoginType;
import hk.com.galdelin.android.app.helper.FacebookLoginHelper;
import hk.com.galdelin.android.app.helper.MujiApiHelper;
import hk.com.galdelin.android.app.listener.FacebookLoginFinishCallback;
import hk.com.galdelin.android.app.manager.MujiAccountInfoManager;
import hk.com.galdelin.android.app.manager.MujiStatusOfStartUpManager;
import hk.com.galdelin.android.app.manager.ProgressManager;
import hk.com.galdelin.android.app.manager.SceneManager_;
import hk.com.galdelin.android.app.model.BindResultModel;
import hk.com.galdelin.android.app.model.api.GetAccountInfoExResponse;
import hk.com.galdelin.android.app.model.api.GetAccountInfoResponse;
import hk.com.galdelin.android.app.msg.BaseMessage;
import hk.com.galdelin.android.app.msg.MessageCenter_;
import hk.com.galdelin.android.app.msg.MessageTable;
import hk.com.galdelin.android.app.ui.AlertDialogFragment;
import hk.com.galdelin.android.app.util.DataSaveUtil;
import hk.com.galdelin.android.app.util.DialogUtil;
import hk.com.galdelin.android.app.util.MujiPreference_;

import org.springframework.http.ResponseEntity;

/**
 * Acts as the listener for its own dialogs and as the social-login callback.
 */
public class RestoreFragment extends Fragment implements AlertDialogFragment.OnAlertDialogClickListener,
        FacebookLoginFinishCallback {
    MujiApiHelper mApiHelper;

    MujiPreference_ mujiPrefs;

    MujiAccountInfoManager mMujiAccountInfoManager;

    MujiStatusOfStartUpManager statusOfStartUpManager;

    /**
     * Exact lengths required of the id and PIN inputs; any other length keeps the button disabled.
     */
    public static final int ID_DIGITS = 12;
    public static final int PIN_DIGITS = 4;

    TextView mRegistAccountButton;

    EditText mRestoreIdInput;

    EditText mRestorePinInput;

    /**
     * Tag of the success dialog; onDialogClick acts on it before it looks at which button was
     * pressed.
     */
    public static final String TAG_RESTORE = "RESTORE";

    /**
     * Id and PIN currently stored on the device; restoreAccount() sends them as the old
     * credentials, and they are replaced after a successful restore.
     */
    private String mCurrentId;
    private String mCurrentPIN;

    /**
     * Credentials being restored to, saved by restoreResult on success; in the bind path they come
     * from the response body rather than from the inputs.
     */
    private String mIdInput;
    private String mPingInput;
    /**
     * Set when a typed restore starts and cleared on completion or network failure, so repeated
     * taps while a request is running are ignored.
     */
    private boolean mIsDoing = false;

    /**
     * Decides what the success dialog does, finishing the activity when true and starting a view
     * intent otherwise; it is also passed on to the card restore screen.
     */
    boolean isFirstRestore;

    BindResultModel bindResultModel;

    FacebookLoginHelper facebookLoginHelper;

    void afterViews() {
        mCurrentId = mujiPrefs.barcodeNo().get();
        mCurrentPIN = mujiPrefs.barcodePin().get();

        // Loads the stored credentials again and empties both inputs.
        updateBarCodePing();
        // A bind result with code 0 restores at once by its id; a null model or any other code
        // leaves the screen waiting for input.
        if (bindResultModel != null
                && bindResultModel.getResultCode(getActivity()) == 0) {
            restoreAccount(bindResultModel.getId());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result to the login callback manager so that a login started by
        // restoreSocialClick can finish; facebookLoginHelper must already be set when results
        // arrive.
        facebookLoginHelper.getCallbackManager().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Both fields share a single check, so editing either one re-evaluates both.
     */
    void editViewTextChangeId() {
        editViewTextCheck();
    }

    void editViewTextChangePin() {
        editViewTextCheck();
    }

    void editViewTextCheck() {
        // Both id and password should be not empty and not null
        if (!TextUtils.isEmpty(mRestoreIdInput.getText())
                && !TextUtils.isEmpty(mRestorePinInput.getText())) {

            // Both of the length should be valid
            if (mRestoreIdInput.getText().toString().length() == ID_DIGITS
                    && mRestorePinInput.getText().toString().length() == PIN_DIGITS) {

                // Example: an id of 12 characters with a PIN of 4 enables the button, while an
                // 11-character id falls through to the gray, unclickable state.
                mRegistAccountButton.setClickable(true);
                mRegistAccountButton.setTextColor(getResources().getColor(R.color.textcolor_red));
                return;
            }
        }
        mRegistAccountButton.setClickable(false);
        mRegistAccountButton.setTextColor(getResources().getColor(R.color.textcolor_gray));

    }

    /**
     * Repeats editViewTextCheck's rules but gives each failure its own message.
     */
    void restoreBtnClicked() {

        if (mIsDoing) {
            return;
        }
        // Returns when editViewTextCheck last judged the inputs invalid.
        if (!mRegistAccountButton.isClickable()) {
            return;
        }

        // Checks run in this order: empty id, empty PIN, wrong id length, wrong PIN length; only
        // the first failure is reported.
        if (TextUtils.isEmpty(mRestoreIdInput.getText())) {
            showErrorDialog(getString(R.string.restore_id_not_input),
                    "AlertDialogFragment");
            return;

        } else if (TextUtils.isEmpty(mRestorePinInput.getText())) {
            showErrorDialog(getString(R.string.restore_pin_not_input),
                    "AlertDialogFragment");
            return;

        } else if (mRestoreIdInput.getText().toString().length() != ID_DIGITS) {
            showErrorDialog(getString(R.string.restore_input_not_id),
                    "AlertDialogFragment");
            return;
        }
        if (mRestorePinInput.getText().toString().length() != PIN_DIGITS) {
            showErrorDialog(getString(R.string.restore_input_not_pin),
                    "AlertDialogFragment");
            return;
        }

        // Set before the request, so a second tap returns at the first check.
        mIsDoing = true;
        ProgressManager.show(getActivity());
        restoreAccount();
    }

    /**
     * Restores by another account id while sending the stored credentials; the id and PIN to save
     * come from the response body because nothing was typed.
     */
    void restoreAccount(final String otherId) {

        ResponseEntity<GetAccountInfoExResponse> response = mApiHelper.restoreAccountByOtherIDs(
                mujiPrefs.barcodeNo().get(), mujiPrefs.barcodePin().get(), null, otherId);
        // A null response or one without a body counts as a network failure: a retry dialog is
        // shown, the flag is cleared and progress is hidden.
        if (response != null && response.hasBody()) {
            mIdInput = response.getBody().getBarcodeNoToRestore();
            mPingInput = response.getBody().getBarcodePinToRestore();

            // Accepted by restoreResult, whose parameter type is GetAccountInfoResponse.
            restoreResult(response.getBody());

        } else {
            DialogUtil.showNetworkErrorRetryDialog(this);
            mIsDoing = false;
            dissProgress();
        }
    }

    void restoreAccount() {

        // Captured before the call so that restoreResult can store them if the restore succeeds.
        mIdInput = mRestoreIdInput.getText().toString();
        mPingInput = mRestorePinInput.getText().toString();

        // Sends the currently stored credentials together with the typed ones.
        ResponseEntity<GetAccountInfoResponse> response = mApiHelper.restoreAccount(mCurrentId,
                mCurrentPIN,
                mIdInput, mPingInput);
        if (response != null && response.hasBody()) {
            restoreResult(response.getBody());

        } else {
            DialogUtil.showNetworkErrorRetryDialog(this);
            mIsDoing = false;
            dissProgress();
        }
    }

    /**
     * Dismisses progress only while the view exists; once the view is torn down the call is
     * skipped.
     */
    void dissProgress() {
        if (getView() != null) {
            ProgressManager.dismiss();
        }
    }

    void restoreResult(GetAccountInfoResponse result) {

        // The flag and progress are cleared for every result; a nonzero result code shows nothing
        // further.
        mIsDoing = false;
        dissProgress();

        if (result.getResultCode(getActivity()) == 0) {
            // On code 0 the cache is cleared before the new id and PIN are saved, and the push id
            // is registered again, using the literal SomeErrorOccurred when none is stored.
            DataSaveUtil.deleteCache(getActivity());
            mCurrentId = mIdInput;
            mCurrentPIN = mPingInput;
            mujiPrefs.barcodeNo().put(mIdInput);
            mujiPrefs.barcodePin().put(mPingInput);
            mApiHelper.registerPushId(mujiPrefs.pushRegistrId().getOr("SomeErrorOccurred"));

            statusOfStartUpManager.resetDate();
            mMujiAccountInfoManager.updateAccountInfoResponse(getActivity(), result);
            // Runs after the preferences are written, so mCurrentId and mCurrentPIN take the
            // restored values.
            updateBarCodePing();
            showErrorDialog(getString(R.string.restore_success), TAG_RESTORE);
        }
    }

    @Override
    public void onDialogClick(int which, String tag) {

        // Acts on any button of the success dialog, and the switch below still runs afterward.
        if (TAG_RESTORE.equals(tag)) {
            BaseMessage msg = new BaseMessage();
            msg.setMsgId(MessageTable.MSG_CTL_RESTORE_SUCCESS);
            MessageCenter_.getInstance_(getActivity()).sendMessage(msg);

            if (isFirstRestore) {
                getActivity().finish();
            } else {
                try {
                    Intent intentWebView = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("galdelin-hkg://passport"));
                    startActivity(intentWebView);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

        }

        // The positive button of the network-error dialog retries the typed restore; other dialogs
        // and buttons do nothing here.
        switch (which) {
        case DialogInterface.BUTTON_POSITIVE:

            if (DialogUtil.NET_ERROR_TAG.equals(tag)) {
                restoreAccount();
            }
            break;
        default:
            break;
        }
    }

    void restoreSocialClick() {
        // Outcomes arrive through loginSuccess or loginFaild.
        facebookLoginHelper.loginFaceBook(this, FacebookLoginType.LOGIN_TYPE_RESTORE);
    }

    /**
     * The restore by member card and birthday takes this screen's place in the modal; back
     * returns here.
     */
    void restoreMujiCardClick() {
        // isFirstRestore is carried over so that the next screen ends the same way after a
        // success.
        SceneManager_.getInstance_(getActivity()).sceneTransaction(getActivity(),
                RestoreMujiCardFragment_.builder().isFirstRestore(isFirstRestore).build());
    }

    void updateBarCodePing() {
        // Without a view the fields keep their old values and the inputs stay untouched.
        if (getView() != null) {
            mCurrentId = mujiPrefs.barcodeNo().get();
            mCurrentPIN = mujiPrefs.barcodePin().get();

            // Empty inputs leave nothing typed that could be submitted again.
            mRestoreIdInput.setText("");
            mRestorePinInput.setText("");
        }
    }

    /**
     * Shows both errors and the success message; the tag decides how onDialogClick handles the
     * click.
     */
    private void showErrorDialog(String message, String tag) {
        DialogUtil.showDialog(this, message, tag);
    }

    @Override
    public void loginSuccess() {
        // Unlike restoreResult, the social path writes no cache or credentials here; it only
        // resets start-up state, refreshes the inputs and shows the success dialog.
        statusOfStartUpManager.resetDate();
        updateBarCodePing();
        showErrorDialog(getString(R.string.restore_success), TAG_RESTORE);
    }

    /**
     * A failed login leaves the screen as it is and shows no message.
     */
    @Override
    public void loginFaild(int resultCode) {

    }

}
