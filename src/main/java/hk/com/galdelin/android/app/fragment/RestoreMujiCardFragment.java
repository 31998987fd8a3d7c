/*
 * Restore screen that recovers an account from a 16-character card number and requires a chosen
 * birthday before the restore button can be used. Text changes and the date picker both call
 * editViewTextCheck, which greys the button out unless both inputs are valid. registAccountClicked
 * checks the inputs again, and updateAccountInfo sends the stored barcode number and PIN, together
 * with the card number, to restoreAccountByOtherIDs. When the result code is 0,
 * setAccountInfoResult saves the restored credentials and shows a success dialog tagged RESTORE.
 * onDialogClick then either finishes the activity or opens the passport link, depending on
 * isFirstRestore.
 */
package hk.com.galdelin.android.app.fragment;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import hk.com.galdelin.android.app.Constants;
import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.helper.MujiApiHelper;
import hk.com.galdelin.android.app.manager.MujiAccountInfoManager;
import hk.com.galdelin.android.app.manager.MujiStatusOfStartUpManager;
import hk.com.galdelin.android.app.manager.ProgressManager;
import hk.com.galdelin.android.app.model.api.GetAccountInfoExResponse;
import hk.com.galdelin.android.app.msg.BaseMessage;
import hk.com.galdelin.android.app.msg.MessageCenter_;
import hk.com.galdelin.android.app.msg.MessageTable;
import hk.com.galdelin.android.app.ui.AlertDialogFragment;
import hk.com.galdelin.android.app.util.DataSaveUtil;
import hk.com.galdelin.android.app.util.DialogUtil;
import hk.com.galdelin.android.app.util.MujiPreference_;

import org.springframework.http.ResponseEntity;

/**
 * 会员卡复原
 *
 */
public class RestoreMujiCardFragment extends Fragment implements
		AlertDialogFragment.OnAlertDialogClickListener {

	/**
	 * Dialog tag that links the success dialog from setAccountInfoResult to the matching branch in
	 * onDialogClick.
	 */
	final static String RESTORE = "RESTORE";
	/**
	 * A value of -1 means no date has been picked yet; showBirthSelectDialog then opens the picker
	 * at 1980, month 0 (January in DatePicker), day 1.
	 */
	private int mSelectedYear = -1;
	private int mSelectedMonthOfYear = -1;
	private int mSelectedDayOfMonth = -1;
	/**
	 * Birthday as yyyyMMdd. It stays empty until a date is picked, which keeps the restore button
	 * disabled.
	 */
	private String mBirthday = "";
	private DatePickerDialog mDatePickerDialog;

	MujiPreference_ mMujiPreference;

	boolean isFirstRestore;

	EditText mMujiCardNoInput;

	TextView mBirthTextView;

	TextView mRegistAccountButton;

	View mProgressView;

	MujiStatusOfStartUpManager statusOfStartUpManager;

	MujiApiHelper mApiHelper;

	MujiAccountInfoManager mMujiAccountInfoManager;

	/**
	 * Expects the view fields to be set already. The title view is looked up in the activity's
	 * layout, not in this fragment's view.
	 */
	void init() {
		setTextConmit();

		TextView titleTextView = (TextView) getActivity().findViewById(R.id.modal_title);
		titleTextView.setText(getString(R.string.restore_muji_card));

		editViewTextCheck();
	}

	void selectBirthClicked() {
		showBirthSelectDialog();
	}

	void editViewTextChangeMujicard() {
		editViewTextCheck();
	}

	private void setTextConmit() {
		mRegistAccountButton.setText(getResources().getText(R.string.restore));
	}

	/**
	 * The button becomes clickable only when a birthday is set and the card number has exactly 16
	 * characters; for example, 15 or 17 digits keep it grey and unclickable.
	 */
	void editViewTextCheck() {
		if (TextUtils.isEmpty(mBirthday)
				|| TextUtils.isEmpty(mMujiCardNoInput.getText())
				|| mMujiCardNoInput.getText().toString().length() != 16) {
			mRegistAccountButton.setClickable(false);
			mRegistAccountButton
					.setTextColor(getResources().getColor(R.color.textcolor_gray));
		} else {
			mRegistAccountButton.setClickable(true);
			mRegistAccountButton
					.setTextColor(getResources().getColor(R.color.textcolor_red));
		}
	}

	void registAccountClicked() {
		// The checks below repeat editViewTextCheck's rules so that each failure gets its own
		// message, in this order: empty card number, wrong length, missing birthday.
		if (!mRegistAccountButton.isClickable()) {
			return;
		}
		if (TextUtils.isEmpty(mMujiCardNoInput.getText())) {
			setErrorDialog(getString(R.string.dialog_msg_card_id_no), null);
			return;
		}
		if (mMujiCardNoInput.getText().toString().length() != 16) {
			setErrorDialog(getString(R.string.restore_input_not_card_id), null);
			return;
		}
		if (mBirthday.isEmpty()) {
			setErrorDialog(getString(R.string.dialog_msg_birth_no), null);
			return;
		}
		setLoading(true);
		updateAccountInfo();
	}

	void updateAccountInfo() {
		String barcodeNo = mMujiPreference.barcodeNo().get();
		String barcodePin = mMujiPreference.barcodePin().get();
		String mujiCardNo = mMujiCardNoInput.getText().toString();
		progress(true);
		// The second ID argument is passed as null; only the card number identifies the account,
		// next to the stored barcode number and PIN.
		ResponseEntity<GetAccountInfoExResponse> responseEntity = mApiHelper
				.restoreAccountByOtherIDs(barcodeNo, barcodePin, null, mujiCardNo);
		// A null response or a missing body is handled as a network failure: setErrorDialog with a
		// null message shows the retry dialog.
		if (responseEntity == null || !responseEntity.hasBody()) {
			setErrorDialog(null, null);
			progress(false);
		} else {
			GetAccountInfoExResponse getAccountInfoResponse = responseEntity
					.getBody();
			// Only result code 0 counts as success; any other code just hides the progress
			// indicator here.
			if (getAccountInfoResponse.getResultCode(getActivity()) == 0) {
				setAccountInfoResult(getAccountInfoResponse);
			} else {
				progress(false);
			}
		}
	}

	void setAccountInfoResult(GetAccountInfoExResponse getAccountInfoResponse) {
		// The restored barcode number and PIN overwrite the ones just sent in the request, even
		// when the view is gone before the response arrives; the rest is skipped then.
		mMujiPreference.barcodeNo().put(
				getAccountInfoResponse.getBarcodeNoToRestore());
		mMujiPreference.barcodePin().put(
				getAccountInfoResponse.getBarcodePinToRestore());
		statusOfStartUpManager.resetDate();
		if (getView() == null) {
			return;
		}
		// From here on the view exists, so the UI is updated, the cache is deleted and the account
		// manager gets the new response, all only in this case.
		setLoading(false);
		mRegistAccountButton.setEnabled(true);
		DialogUtil.showDialog(this,
				getString(R.string.restore_success), RESTORE);
		DataSaveUtil.deleteCache(getActivity());

		mMujiAccountInfoManager.updateAccountInfoResponse(getActivity(),
				getAccountInfoResponse);
		progress(false);
	}

	private void showBirthSelectDialog() {
		DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				mBirthTextView.setTextColor(getResources().getColor(
						R.color.textcolor_base));
				// Shown as year/MM/dd with the 0-based month shifted by one; for example, 1990,
				// monthOfYear 4, day 7 gives 1990/05/07 on screen and 19900507 in mBirthday.
				mBirthTextView.setText(year + "/"
						+ String.format("%1$02d", monthOfYear + 1)
						+ "/" + String.format("%1$02d", dayOfMonth)
						);
				mSelectedYear = year;
				mSelectedMonthOfYear = monthOfYear;
				mSelectedDayOfMonth = dayOfMonth;
				mBirthday = String.valueOf(year)
						+ String.format("%1$02d", monthOfYear + 1)
						+ String.format("%1$02d", dayOfMonth);
				editViewTextCheck();
			}
		};
		// Fills in only the parts not yet picked, so reopening the picker starts at the last
		// chosen date.
		if (mSelectedYear < 0) {
			mSelectedYear = 1980;
		}
		if (mSelectedMonthOfYear < 0) {
			mSelectedMonthOfYear = 0;
		}
		if (mSelectedDayOfMonth < 0) {
			mSelectedDayOfMonth = 1;
		}
		// Stops a second picker from stacking on top when the birthday row is tapped while one is
		// already open.
		if (mDatePickerDialog != null && mDatePickerDialog.isShowing()) {
			return;
		}
		mDatePickerDialog = new DatePickerDialog(getActivity(), listener,
				mSelectedYear, mSelectedMonthOfYear, mSelectedDayOfMonth);
		mDatePickerDialog.setTitle(getString(R.string.birth_day));
		mDatePickerDialog.show();
	}

	private void setLoading(boolean loading) {
		if (mProgressView != null) {
			mProgressView.setVisibility(loading ? View.VISIBLE : View.GONE);
		}
	}

	void setErrorDialog(String message, String title) {
		if (getView() == null) {
			return;
		}
		// A null message selects the network retry dialog; otherwise a dialog with a title is
		// shown, and the title may be null.
		if (message == null) {
			DialogUtil.showNetworkErrorRetryDialog(this);
		} else {
			DialogUtil.showDialogWithTitle(this, message, title);

		}
	}

	@Override
	public void onDialogClick(int which, String tagString) {
		if (RESTORE.equals(tagString)) {
			// On a first restore, MSG_CTL_RESTORE_SUCCESS is sent and the host activity is closed;
			// otherwise the passport screen is opened through the app's own URI scheme.
			if (isFirstRestore) {
				BaseMessage msgObject = new BaseMessage();
				msgObject.setMsgId(MessageTable.MSG_CTL_RESTORE_SUCCESS);
				MessageCenter_.getInstance_(getActivity())
						.sendMessage(msgObject);
				getActivity().finish();
			} else {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse(Constants.MUJI_SCHEME_HEADER + "passport")));
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		}
	}

	void progress(boolean isShow) {
		// Does nothing once the view is gone; otherwise shows or hides both the in-layout progress
		// view and the shared ProgressManager dialog.
		if (getView() != null) {
			setLoading(isShow);
			if (isShow) {
				ProgressManager.show(getActivity());
			} else {
				ProgressManager.dismiss();
			}
		}
	}
}
