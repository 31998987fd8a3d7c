/*
 * Lets the user enter a card number and pick a birthday, then sends a card-binding request through
 * the API helper. editViewTextCheck recomputes whether the bind button is clickable after init,
 * after each change to the card text and after each date pick. registAccountClicked checks the
 * inputs again and calls bindingAccount, which makes a blocking request and passes the body to
 * bindingAccountResult, or shows a network retry dialog whose positive button calls bindingAccount
 * again. The view fields and API helper are assigned from outside this class, and the subclass
 * BindingMujiCardFragment_ runs bindingAccount in the background and bindingAccountResult and
 * progress on the UI thread.
 */
package hk.com.galdelin.android.app.fragment;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.helper.MujiApiHelper;
import hk.com.galdelin.android.app.manager.ProgressManager;
import hk.com.galdelin.android.app.model.api.MujiApiResponse;
import hk.com.galdelin.android.app.ui.AlertDialogFragment;
import hk.com.galdelin.android.app.util.DialogUtil;

import org.springframework.http.ResponseEntity;

/**
 * Screen that binds a card number to the account. The bind button acts only when the card number
 * has exactly 16 characters and a birthday has been chosen; the birthday itself is not sent.
 */
public class BindingMujiCardFragment extends Fragment implements AlertDialogFragment.OnAlertDialogClickListener {
    EditText mMujiCardNoInput;

    TextView mBirthTextView;

    TextView mRegistAccountButton;

    View mProgressView;

    MujiApiHelper mApiHelper;


    /**
     * Kept so that a second tap while the picker is open does not open another one.
     */
    private DatePickerDialog mDatePickerDialog;

    // 選択されたユーザーの誕生日（日付選択ダイアログの初期位置）
    private int mSelectedYear = -1;
    private int mSelectedMonthOfYear = -1;
    private int mSelectedDayOfMonth = -1;

    /**
     * Set only by the date picker, in year, two-digit month, two-digit day form, e.g. "19800101";
     * empty means no date has been chosen.
     */
    private String mBirthday = "";

    void init() {
        ((TextView) getActivity().findViewById(R.id.modal_title)).setText(getString(R.string.binding_muji_card));
        editViewTextCheck();
    }

    void selectBirthClicked() {
        showBirthSelectDialog();
    }

    void editViewTextChangeMujicard() {
        editViewTextCheck();
    }

    void editViewTextCheck() {
        // Example: 15 typed characters, or no date chosen yet, leaves the button unclickable and
        // grey; 16 characters with a date makes it clickable and red.
        if (TextUtils.isEmpty(mBirthday)
                || TextUtils.isEmpty(mMujiCardNoInput.getText()) || mMujiCardNoInput.getText().toString().length() != 16) {
            mRegistAccountButton.setClickable(false);
            mRegistAccountButton.setTextColor(getResources().getColor(R.color.textcolor_gray));
        } else {
            mRegistAccountButton.setClickable(true);
            mRegistAccountButton.setTextColor(getResources().getColor(R.color.textcolor_red));
        }
    }

    void registAccountClicked() {
        // Stops taps that arrive while editViewTextCheck last left the button unclickable; the
        // branches below report which input is wrong with a dialog.
        if(!mRegistAccountButton.isClickable()){
            return;
        }
        if (TextUtils.isEmpty(mMujiCardNoInput.getText())) {
            setErrorDialog(getString(R.string.dialog_msg_card_id_no));

        } else if (mMujiCardNoInput.getText().toString().length() != 16) {
            setErrorDialog(getString(R.string.restore_input_not_card_id));

        } else if (mBirthday.isEmpty()) {
            setErrorDialog(getString(R.string.dialog_msg_birth_no));

        } else {
            bindingAccount();
        }
    }

    void progress(boolean isShow) {
        // With no view, for example after onDestroyView, nothing is shown or dismissed.
        if (getView() == null) {
            return;
        } else {
            if (isShow) {
                ProgressManager.show(getActivity());
            } else {
                ProgressManager.dismiss();
            }
        }
    }

    void bindingAccount() {
        progress(true);
        String cardNo = mMujiCardNoInput.getText().toString();

        // The call blocks until the request finishes; a null response or one without a body is
        // treated as a network failure.
        ResponseEntity<MujiApiResponse> response = mApiHelper.bindingAccount(null, cardNo, false);
        if (response != null && response.hasBody()) {
            bindingAccountResult(response.getBody());
        } else {
            // The retry dialog targets this fragment, so its positive button reaches
            // onDialogClick, which calls bindingAccount again.
            DialogUtil.showNetworkErrorRetryDialog(this);
            progress(false);
        }
    }

    void bindingAccountResult(final MujiApiResponse response) {
        // ビューが表示されている場合のみ結果を処理する。
        if (getView() != null) {
            // ボタンの２度押し禁止解除
            mRegistAccountButton.setEnabled(true);
            // Only result code 0 shows the success toast; any other code leaves no message from
            // this method.
            if (response != null && response.getResultCode(getActivity()) == 0) {
                Toast.makeText(getActivity(), getString(R.string.finish_update), Toast.LENGTH_SHORT).show();
            }
        }
        // The progress indicator is hidden even when the view is already gone.
        progress(false);
    }

    /**
     * Retry of the network error dialog sends the binding again.
     */
    @Override
    public void onDialogClick(int which, String tag) {
        // Any other button, or a dialog with a different tag, is ignored.
        if (which == DialogInterface.BUTTON_POSITIVE && DialogUtil.NET_ERROR_TAG.equals(tag)) {
            bindingAccount();
        }
    }

    // private methods.
    private void showBirthSelectDialog() {

        // monthOfYear is zero-based, so a pick of 2001, monthOfYear 2, day 5 shows "2001/03/05"
        // and stores "20010305".
        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // 選択された日付を、再度の表示のために保存する。
                mBirthTextView.setTextColor(getResources().getColor(R.color.textcolor_base));
                mBirthTextView.setText(year + "/" + String.format("%1$02d", monthOfYear+1) + "/"
                        + String.format("%1$02d", dayOfMonth));
                mSelectedYear = year;
                mSelectedMonthOfYear = monthOfYear;
                mSelectedDayOfMonth = dayOfMonth;
                mBirthday = String.valueOf(year) + String.format("%1$02d", mSelectedMonthOfYear + 1) + String.format("%1$02d", dayOfMonth);
                editViewTextCheck();
            }
        };

        // The first opening starts at 1980, month 0 (January), day 1; after a pick, the next
        // dialog opens on the stored date.
        if (mSelectedYear < 0) {
            // 何も選択されていない場合は1980年１月１日を表示する
            mSelectedYear = 1980;
        }

        if (mSelectedMonthOfYear < 0) {
            mSelectedMonthOfYear = 0;
        }

        if (mSelectedDayOfMonth < 0) {
            mSelectedDayOfMonth = 1;
        }

        // A new dialog is built only when none is showing, so repeated taps cannot stack pickers.
        if (mDatePickerDialog == null || !mDatePickerDialog.isShowing()) {
            mDatePickerDialog = new DatePickerDialog(getActivity(), listener, mSelectedYear,
                    mSelectedMonthOfYear, mSelectedDayOfMonth);
            mDatePickerDialog.setTitle(getString(R.string.birth_day));
            mDatePickerDialog.show();
        }
    }

    private void setErrorDialog(String message) {
        DialogUtil.showDialog(this, message);
    }
}
