/*
 * Fragment that lets the user edit an account's nickname, mail address, gender and month-and-day
 * birthday, and submit them. afterView fills the form first from the cached response in
 * mMujiAccountInfoManager and then from getAccountInfoResponseParallel, each time through
 * setAccountData, which also refreshes the register button via editViewTextChange. Registering may
 * first pass a confirmation dialog whose answer returns in onDialogClick. updateAccountInfo then
 * sends the values through mApiHelper, and updateResult writes them back into the stored account
 * response. Once a birthday is saved the picker is refused, and a first-time registration
 * continues to ImportantNoticeActivity_.
 */
package hk.com.galdelin.android.app.fragment;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import hk.com.galdelin.android.app.ImportantNoticeActivity_;
import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.helper.MujiApiHelper;
import hk.com.galdelin.android.app.manager.MujiAccountInfoManager;
import hk.com.galdelin.android.app.manager.ProgressManager;
import hk.com.galdelin.android.app.model.api.GetAccountInfoResponse;
import hk.com.galdelin.android.app.model.api.MujiApiResponse;
import hk.com.galdelin.android.app.ui.AlertDialogFragment;
import hk.com.galdelin.android.app.ui.MyDatePickerDialog;
import hk.com.galdelin.android.app.util.DialogUtil;
import hk.com.galdelin.android.app.util.MujiPreference_;

import java.util.Locale;

import org.springframework.http.ResponseEntity;

public class UserInfoSettingsFragment extends Fragment implements AlertDialogFragment.OnAlertDialogClickListener{ 
	View mProgressView;
	EditText mMailEdit;
	
	EditText mNicknameEdit;
	
	Button mBirthTextView;
	TextView mRegistTextView;
	View mBirthSelectView;
	
	Button mGenderBtn;
    
	//for Pref
	MujiPreference_ mujiPreference;

	/**
	 * mBirthday is the birthday to send, as MMDD ("0305" for March 5); mOldBirthday is the value
	 * last loaded into the form and stays null until setAccountData loads a non-empty one.
	 */
	private String mBirthday;
	private String mOldBirthday;
	
	private String mNickname;
	private int mGender;

	/**
	 * Gender 0 means none chosen; a positive gender indexes mGenderNames from 1, so gender 2 shows
	 * mGenderNames[1].
	 */
	private static int SELECTED_NONE = 0;
	
	boolean isFirstRegist;
	
	private MyDatePickerDialog mDatePickerDialog;
	
	/**
	 * -1 marks a part with no value yet; showBirthSelectDialog replaces each negative part with a
	 * default before opening the picker.
	 */
	private int mSelectedYear = -1;
	private int mSelectedMonthOfYear = -1;
	private int mSelectedDayOfMonth = -1;
	
	/**
	 * Parallel arrays: list row i sets gender mGenderIds[i], and its label is read back as
	 * mGenderNames[gender - 1], so ids have to run from 1 in the same order as the names.
	 */
	String[] mGenderNames;
	int[] mGenderIds;
	
	//for Api
	MujiApiHelper mApiHelper;
	
	MujiAccountInfoManager mMujiAccountInfoManager;
	
    void afterView(){
		// The cached response is shown first and then overwritten by getAccountInfo's result; a
		// null from either leaves the fields as they are but still refreshes the button.
		readCache();
		getAccountInfo();
	}
	
	void readCache(){
		GetAccountInfoResponse res = mMujiAccountInfoManager.getAccountInfoResponse();
		if(res != null){
			setAccountData(res);
		}
	}
	
	void getAccountInfo(){
		GetAccountInfoResponse res = mMujiAccountInfoManager.getAccountInfoResponseParallel(getActivity());
		setAccountData(res);	
	}
	
	void setAccountData(GetAccountInfoResponse res){
		
		// A result arriving after the view is gone is ignored entirely, including the button
		// refresh at the end.
		if(getView() == null ){
			return;
		}
		
		if(res != null){
			// Data exist
			if(res.getBirthday() != null && !res.getBirthday().isEmpty()){
				mBirthday = res.getBirthday();
				mOldBirthday = res.getBirthday();
				// The birthday is read as MMDD: for "0305", substring(0,2) gives 3, stored
				// zero-based as 2, and substring(2,4) gives day 5, shown as "03-05"; fewer than
				// four characters or non-digits throw here.
				mSelectedMonthOfYear = Integer.parseInt(mBirthday.substring(0,2)) - 1;
				mSelectedDayOfMonth = Integer.parseInt(mBirthday.substring(2,4));
				mBirthTextView.setText(
						String.format("%1$02d", mSelectedMonthOfYear + 1) + "-" + String.format("%1$02d", mSelectedDayOfMonth));
				mBirthSelectView.setVisibility(View.VISIBLE);
				mBirthTextView.setCompoundDrawables(null, null, null, null);
			}
	
			if(res.getGender() != null && res.getGender() > 0){
				mGender = res.getGender();
				if(mGender != SELECTED_NONE){
					// The label index is gender - 1, so a gender larger than the array length
					// throws ArrayIndexOutOfBoundsException.
					mGenderBtn.setText(mGenderNames[mGender - 1]);
				}
			}
			if(res.getNickName() != null && !res.getNickName().isEmpty()){
				mNickname = res.getNickName();
				mNicknameEdit.setText(mNickname);
			}
			if(res.getMailAddress() != null && !res.getMailAddress().isEmpty()){
				mMailEdit.setText(res.getMailAddress());
			}
		}
		editViewTextChange();
	}
	
	void selectBirthClicked(){
		// A saved birthday blocks the picker and shows the registration error instead, so only an
		// account without one can choose a date.
		if(!TextUtils.isEmpty(mOldBirthday)) {
			DialogUtil.showDialog(this, getString(R.string.birth_and_gender_regist_error), "");
		} else {
			showBirthSelectDialog();
		}
	}

	void nicknameTextChage(){
		editViewTextChange();
	}
	
	void mailTextChage(){
		editViewTextChange();
	}
	void editViewTextChange(){
		// If first register, don't need button change
		if(isFirstRegist){
			return;
		}
		
		// Register is disabled only when nothing would change: empty nickname and mail, no gender,
		// and no newly picked birthday. With no cached account response there is no saved birthday.
		if(mNicknameEdit.getText().toString().isEmpty() 
				&& mMailEdit.getText().toString().isEmpty()
				&& (
					(mMujiAccountInfoManager.getAccountInfoResponse() != null
								&& mMujiAccountInfoManager.getAccountInfoResponse().getBirthday() != null 
								&& !mMujiAccountInfoManager.getAccountInfoResponse().getBirthday().isEmpty()
							)
					|| (mBirthday == null || mBirthday.isEmpty())
					)
				&& mGender == SELECTED_NONE){
			
			// set button disable
			mRegistTextView.setEnabled(false);
			mRegistTextView.setTextColor(getResources().getColor(R.color.textcolor_gray));
			
		}else{
			mRegistTextView.setEnabled(true);
			mRegistTextView.setTextColor(getResources().getColor(R.color.textcolor_red));
		}
	}
	void registAccountClicked(){
		// Confirm dialog
		if(mOldBirthday == null && mBirthday != null){
		    DialogUtil.showDialogWithCancelOnFacebook(this,
		    		getString(R.string.dialog_msg_birth_no_change), this);
		
		}else{
			// Outside first registration the update always runs. During first registration it runs
			// only if something was entered: nickname, mail, a new birthday where the cache has
			// none, or a gender. Otherwise the screen goes straight to the notice activity and
			// finishes.
			if(!isFirstRegist 
					|| !mNicknameEdit.getText().toString().isEmpty()
					|| !mMailEdit.getText().toString().isEmpty() 
					|| (
						(mMujiAccountInfoManager.getAccountInfoResponse() == null
									|| mMujiAccountInfoManager.getAccountInfoResponse().getBirthday() == null 
									|| mMujiAccountInfoManager.getAccountInfoResponse().getBirthday().isEmpty()
								)
						&& (mBirthday != null && !mBirthday.isEmpty())
						)
					|| mGender != SELECTED_NONE){
				
				mNickname = mNicknameEdit.getText().toString();

				// Both the inline progress view and the ProgressManager overlay are shown;
				// updateResult or a non-positive dialog button hides them again.
				setLoading(true);
				ProgressManager.show(getActivity());
				
				updateAccountInfo();	
			}else{
				ImportantNoticeActivity_.intent(this).start();
				getActivity().finish();
			}
		}
	}
	
	/**
	 * mProgressView may be null, in which case only ProgressManager shows progress.
	 */
	private void setLoading(boolean isLoading){
		if (mProgressView != null) {
			mProgressView.setVisibility(isLoading ? View.VISIBLE: View.GONE);
		}
	}
	@Override
	public void onDialogClick(int button, String tag) {

		
		// tag is dereferenced, so it has to be non-null. For the birthday confirmation, positive
		// sends the update, and any other button drops the new birthday and restores the hint
		// text.
		if(tag.equals("AlertDialogFragment")){
			if(button == DialogInterface.BUTTON_POSITIVE){

				mNickname = mNicknameEdit.getText().toString();

				setLoading(true);
				ProgressManager.show(getActivity());
				updateAccountInfo();
				
			}else{
				mBirthday = null;
				mBirthTextView.setText(getString(R.string.settings_birth_select_hint));
			}
		}else{
			
			switch(button){
			case DialogInterface.BUTTON_POSITIVE:
				
				// Only the network error dialog retries on its positive button; any other button
				// dismisses the progress and hides the loading view.
				if(DialogUtil.NET_ERROR_TAG.equals(tag)) {
					// The retry leaves the progress from the first attempt on screen, since
					// nothing dismissed it when the request failed.
					updateAccountInfo();
				}
				break;
			default:
				setLoading(false);
				ProgressManager.dismiss();
				break;
			}
			
		}
	}
	void updateAccountInfo(){
		
		// Reset Birthday
		String birthday = mBirthday;
		// The birthday is sent only when it differs from the saved one: saved "0305" and unchanged
		// sends null, while a first pick of "0710" with none saved is sent.
		if(mOldBirthday != null && mOldBirthday.equals(mBirthday)){
			birthday = null;
		}
		
		// reset nickname
		if(mNickname != null && mNickname.isEmpty()){
			// Only an empty-string nickname is refilled from the box; a null mNickname is passed
			// on as null.
			mNickname = mNicknameEdit.getText().toString();
		}
		
		// Without a cached account response the device's push id is sent as its token.
		ResponseEntity<GetAccountInfoResponse> res
			= mApiHelper.updateAccount(mGender, 
									birthday,
									mMujiAccountInfoManager.getAccountInfoResponse() == null
											? mujiPreference.pushRegistrId().get()
											: mMujiAccountInfoManager.getAccountInfoResponse().getDeviceToken(),
									mNickname,
									mMailEdit.getText().toString()
									);
		
		// A null response or one without a body opens the retry dialog with this fragment as its
		// listener.
		if(res != null && res.hasBody()) {
			updateResult(res.getBody());
		} else {
			errorDialog();
		}
	}
	
    void errorDialog() {
    	DialogUtil.showNetworkErrorRetryDialog(UserInfoSettingsFragment.this);
	}
	void updateResult(MujiApiResponse response){
		// When the view is gone, every step below is skipped, including hiding the progress.
		if(getView() != null){
			setLoading(false);
			ProgressManager.dismiss();
			
			// Result code 0 counts as success; any other code hides the progress but shows no
			// message, and the form keeps the user's input.
			if(response != null && response.getResultCode(getActivity()) == 0){
				Toast.makeText(getActivity(), getString(R.string.finish_update), Toast.LENGTH_SHORT).show();
				// The account response is patched with the values just sent and stored back, so
				// later reads of the cached response reflect them, including mBirthday when an
				// unchanged birthday was sent as null.
				GetAccountInfoResponse accountInfo =  mMujiAccountInfoManager.getAccountInfoResponseParallel(getActivity());
				if(accountInfo != null){
					accountInfo.setBirthday(mBirthday);
					accountInfo.setGender(mGender);
					accountInfo.setNickName(mNickname);
					accountInfo.setMailAddress(mMailEdit.getText().toString());
				}
				mMujiAccountInfoManager.updateAccountInfoResponse(getActivity(), accountInfo);
				
				// Reloading the form sets mOldBirthday from the stored birthday, so after a
				// birthday has been saved, selectBirthClicked refuses a new pick.
				setAccountData(accountInfo);
				   
				// First registration moves on to the notice activity only after a successful
				// update.
				if(isFirstRegist){		
					ImportantNoticeActivity_.intent(this).start();
					getActivity().finish();
				}
			}
		}
	}
	
	private void showBirthSelectDialog(){
		DatePickerDialog.OnDateSetListener listner = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year,
					int monthOfYear, int dayOfMonth) {
				mBirthTextView.setText(
						String.format("%1$02d", monthOfYear + 1) + "-" + String.format("%1$02d", dayOfMonth));
				
				mSelectedYear = year;
				mSelectedMonthOfYear = monthOfYear;
				mSelectedDayOfMonth = dayOfMonth;
				
				mBirthday = String.format("%1$02d", monthOfYear + 1) + String.format("%1$02d", dayOfMonth);
				editViewTextChange();
			}
		};
		
		// With nothing picked or loaded, the picker opens at 1980, month 0 (January in the
		// picker's zero-based months), day 1. After a load, month and day are set but the year
		// still defaults to 1980.
		if(mSelectedYear < 0){
			mSelectedYear = 1980;
		}
		
		if(mSelectedMonthOfYear < 0){
			mSelectedMonthOfYear = 0;
		}
		
		if(mSelectedDayOfMonth < 0){
			mSelectedDayOfMonth = 1;
		}
		
		// A new dialog is built only when none is showing, so repeated taps do not stack dialogs;
		// each build starts at the current selection.
		if ((mDatePickerDialog == null) || (!mDatePickerDialog.isShowing())) {
            
            Locale.setDefault(getResources().getConfiguration().locale);
            mDatePickerDialog = new MyDatePickerDialog(getActivity(), listner, 
            		mSelectedYear, mSelectedMonthOfYear, mSelectedDayOfMonth);
            mDatePickerDialog.setPermanentTitle(getString(R.string.settings_birth_string));
                        
            // The positive button reads the picker directly: month 2 and day 5 show "03-05" and
            // set mBirthday to "0305", then the register button is refreshed.
            mDatePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.yes), new DialogInterface.OnClickListener() {

              @Override
              public void onClick(DialogInterface dialog, int which) {

	              DatePicker datepiker = mDatePickerDialog.getDatePicker();
	
	              mBirthTextView.setText(
	      				String.format("%1$02d", datepiker.getMonth() + 1) + "-" + String.format("%1$02d", datepiker.getDayOfMonth()));
	              
	              mSelectedYear = datepiker.getYear();
	              mSelectedMonthOfYear = datepiker.getMonth();
	              mSelectedDayOfMonth = datepiker.getDayOfMonth();
	              
	              mBirthday = String.format("%1$02d", datepiker.getMonth() + 1) + String.format("%1$02d", datepiker.getDayOfMonth());
	              editViewTextChange();
              }

            });
            
            mDatePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getText(R.string.no), new DialogInterface.OnClickListener() {

                // Cancelling leaves the previous selection and mBirthday unchanged.
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }

            });
            
            // hide the 'year' field of the picker
	    	int pickerResource = Resources.getSystem().getIdentifier("year", "id", "android");
	        // If the system id does not match a view in this picker's layout, the lookup returns
	        // null and the year stays visible.
	        View yearPicker = mDatePickerDialog.getDatePicker().findViewById(pickerResource);
	        if(yearPicker != null) {
	            yearPicker.setVisibility(View.GONE);
	        }
	           mDatePickerDialog.show();
        }
	    // Runs whether or not a dialog was opened, refreshing the button from the current state.
	    editViewTextChange();
	}
	
	void genderSelectBtnClick(){
		 DialogUtil.showListDialog(getActivity(), null, mGenderNames,
               new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialogInterface, int i) {
              // With ids such as {1, 2}, row 1 gives gender 2 and the label mGenderNames[1]; the
              // dialog is dismissed after the button refresh.
              mGender = mGenderIds[i];
              mGenderBtn.setText(mGenderNames[mGender - 1]);
              editViewTextChange();
              dialogInterface.dismiss();
          }
      },
      true);
	}
	

	void editMailHintTap(){
		openMail(0);
    	
	}
	
	void editBirthDayHintTap(){
		openMail(1);
		
	}
	
	/**
	 * Type 0 builds the unsubscribe mail and any other value builds the birthday mail; both put
	 * the passport title and the stored barcode number in the body and open a chooser so the user
	 * picks the mail app.
	 */
	void openMail(int type){
    	// メール送信開始
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@passport.example"});
    	if(type == 0){
    		intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.id_passport_passport_id_title) + mujiPreference.barcodeNo().get());
	        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.mail_subject_unsubscribe));
    	}
    	else {
	        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.id_passport_passport_id_title) + mujiPreference.barcodeNo().get()+ getString(R.string.mail_subject_birthday_hint));
	        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.mail_subject_birthday));
    	}
	     
	    startActivityForResult(Intent.createChooser(intent, getString(R.string.settings_restore_mailer_select)),  0);
	
	}
}
