/*
 * Runs a Facebook login for one of three purposes (restore, link or share) and then the app's own
 * account calls that follow it. loginFaceBook picks permissions by type and either reuses a
 * current token or starts the SDK login, whose result comes back through the CallbackManager to
 * onSuccess. onSuccess waits for a Profile and hands it to afterLoginSuccess. From there, restore
 * calls restoreAccount with the profile id, link fetches the user's fields into onCompleted and
 * then updateAccountInfo, and share only reports success. The fragment, type, listener, token and
 * gathered profile fields are held in instance state across these calls, and a progress dialog is
 * shown at the start and dismissed at each end of a path.
 */
package hk.com.galdelin.android.app.helper;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.common.FacebookLoginType;
import hk.com.galdelin.android.app.listener.FacebookLoginFinishCallback;
import hk.com.galdelin.android.app.manager.MujiAccountInfoManager;
import hk.com.galdelin.android.app.manager.ProgressManager;
import hk.com.galdelin.android.app.model.api.GetAccountInfoExResponse;
import hk.com.galdelin.android.app.model.api.GetAccountInfoResponse;
import hk.com.galdelin.android.app.model.api.MujiApiResponse;
import hk.com.galdelin.android.app.ui.AlertDialogFragment;
import hk.com.galdelin.android.app.util.BitmapUtils;
import hk.com.galdelin.android.app.util.CommonUtil;
import hk.com.galdelin.android.app.util.DataSaveUtil;
import hk.com.galdelin.android.app.util.DialogUtil;
import hk.com.galdelin.android.app.util.DisplayUtil;
import hk.com.galdelin.android.app.util.MujiPreference_;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.res.IntArrayRes;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.http.ResponseEntity;

@EBean
public class FacebookLoginHelper implements FacebookCallback<LoginResult>,
		GraphRequest.GraphJSONObjectCallback, AlertDialogFragment.OnAlertDialogClickListener {

	/**
	 * Holds the barcode number and PIN, push id and user image URL read and written during restore
	 * and link.
	 */
	@Pref
	MujiPreference_ mujiPrefs;

	@Bean
	MujiApiHelper mApiHelper;

	@Bean
	MujiAccountInfoManager accountInfoManager;

	/**
	 * Set only when the fragment passed to loginFaceBook implements the callback; when null,
	 * success is not reported to anyone.
	 */
	FacebookLoginFinishCallback listener;

	Fragment mFragment;

	/**
	 * Nickname, birthday, id and gender are filled by onCompleted (id also by restoreAccount) and
	 * read later on a background thread by updateAccountInfo and bindApiFinish.
	 */
	String nickname;

	String birthday;

	String id;

	Integer gender;

	@Bean
	MujiAccountInfoManager mMujiAccountInfoManager;

	/**
	 * Index 0 is used for a Facebook gender of "male" and index 1 for "female".
	 */
	@IntArrayRes(resName = "gender_ids")
	int[] mGenderIds;

	CallbackManager mCallbackManager;

	/**
	 * Dialog tag that routes a retry click in onDialogClick back to restoreAccount.
	 */
	public static final String NET_ID_TAG_RESTORE = "RESTORE";

	/**
	 * Exposes the manager the SDK login callback is registered on, so the host can pass login
	 * results to it.
	 */
	public CallbackManager getCallbackManager() {
		return mCallbackManager;
	}

	@AfterInject
	void init() {
		// Registers this object once as the LoginManager callback, so onSuccess, onCancel and
		// onError receive every login result.
		mCallbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(mCallbackManager, this);
	}

	public void loginFaceBook(Fragment fragment, FacebookLoginType type) {
		mFragment = fragment;
		mType = type;
		if (fragment instanceof FacebookLoginFinishCallback) {
			listener = (FacebookLoginFinishCallback) fragment;
		}
		// Only the first permission of the list is checked: for LINK, with ["user_birthday",
		// "public_profile"], a token holding user_birthday skips the login screen and calls
		// onSuccess(null), which keeps this token.
		token = AccessToken.getCurrentAccessToken();
		List permissionsArr = getPermissionsArr();
		boolean isGranted = false;
		if (token != null) {
			Set<String> set = AccessToken.getCurrentAccessToken()
					.getPermissions();
			for (String permission : set) {
				if (permission.equals(permissionsArr.get(0))) {
					this.onSuccess(null);
					isGranted = true;
					break;
				}
			}
		}
		if (isGranted) {
			return;
		}
		// Only SHARE asks for publish permissions; every other type asks for read permissions.
		switch (mType) {
		case LOGIN_TYPE_RESTORE:
			LoginManager.getInstance().logInWithReadPermissions(fragment,
					permissionsArr);
			break;
		case LOGIN_TYPE_LINK:
			LoginManager.getInstance().logInWithReadPermissions(fragment,
					permissionsArr);
			break;
		case LOGIN_TYPE_SHARE:
			LoginManager.getInstance().logInWithPublishPermissions(fragment,
					permissionsArr);
			break;
		default:
			LoginManager.getInstance().logInWithReadPermissions(fragment,
					permissionsArr);
		}
	}

	/**
	 * Reads mType, so it must be called after loginFaceBook has set it; an unknown type falls back
	 * to public_profile.
	 */
	private List getPermissionsArr() {
		List permissionsArr = null;
		switch (mType) {
		case LOGIN_TYPE_RESTORE:
			permissionsArr = Arrays.asList("public_profile");
			break;
		case LOGIN_TYPE_LINK:
			permissionsArr = Arrays.asList("user_birthday", "public_profile");
			break;
		case LOGIN_TYPE_SHARE:
			permissionsArr = Arrays.asList("publish_actions");
			break;
		default:
			permissionsArr = Arrays.asList("public_profile");
		}
		return permissionsArr;
	}

	/**
	 * Posts to the user's feed only when the current token already holds publish_actions. No
	 * callback is passed, so whether the post succeeds is never reported.
	 */
	public void share(String message, String caption, String link) {
		Set<String> set = AccessToken.getCurrentAccessToken().getPermissions();
		for (String permission : set) {
			if (permission.equals("publish_actions")) {

				JSONObject share = new JSONObject();
				try {
					share.put("message", message);
					share.put("link", link);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				GraphRequest.newPostRequest(AccessToken.getCurrentAccessToken(),
						"me/feed", share, null).executeAsync();
				break;
			}
		}
	}

	FacebookLoginType mType;

	/**
	 * Runs on a background thread. A null or bodiless bind response leads to the error dialog
	 * whose retry calls this method again.
	 */
	@Background
	void updateAccountInfo() {
		ResponseEntity<MujiApiResponse> response = mApiHelper.bindingAccount(
				this.id, null, true);
		if (response == null || !response.hasBody()) {
			updateAccountError(true);
			return;
		}
		bindApiFinish(response.getBody());
	}

	/**
	 * Runs on the same background thread as updateAccountInfo. A result code of 0 means the id was
	 * bound, and then the gathered profile fields are sent. A refused bind or an empty update
	 * response only dismisses the progress dialog.
	 */
	void bindApiFinish(MujiApiResponse body) {
		if (body.getResultCode(mFragment.getActivity()) == 0) {
			ResponseEntity<GetAccountInfoResponse> response = mApiHelper
					.updateAccount(gender, birthday, null, nickname, null);
			if (response == null || !response.hasBody()) {
				updateAccountError(false);
				return;
			}
			updateResult(response.getBody());
		} else {
			updateAccountError(false);
		}
	}

	/**
	 * Account info is stored and success reported only when the code is 0 and a listener exists;
	 * in every case the progress dialog is dismissed.
	 */
	@UiThread
	void updateResult(GetAccountInfoResponse body) {
		if (body.getResultCode(mFragment.getActivity()) == 0
				&& listener != null) {
			mMujiAccountInfoManager.updateAccountInfoResponse(mFragment.getActivity(),
					body);
			listener.loginSuccess();
		}
		ProgressManager.dismiss();
	}

	/**
	 * isError is true only when no response arrived; a server refusal passes false and only
	 * dismisses progress.
	 */
	@UiThread
	void updateAccountError(boolean isError) {
		ProgressManager.dismiss();
		if (isError) {
			// The retry comes back here, to onDialogClick, which binds again.
			DialogUtil.showErrorDialog(mFragment,
					mFragment.getString(R.string.network_error), this,
					DialogUtil.NET_ERROR_TAG);
		}
	}

	/**
	 * Stores the id first so that a retry from the restore error dialog can call this method again
	 * with the same id. The stored barcode number and PIN are sent together with the Facebook id.
	 */
	@Background
	void restoreAccount(String id) {
		this.id = id;
		ResponseEntity<GetAccountInfoExResponse> response = mApiHelper
				.restoreAccountByOtherIDs(mujiPrefs.barcodeNo().get(),
						mujiPrefs.barcodePin().get(), id, null);
		if (response == null || !response.hasBody()) {
			restoreResultError(true);
			return;
		}
		restoreResult(response.getBody());
	}

	/**
	 * Runs on the background thread. On success, the cache is deleted before the restored barcode
	 * number and PIN replace the stored ones and the new account info is saved. The push id is
	 * then registered again, with a fixed fallback string when none is stored.
	 */
	void restoreResult(GetAccountInfoExResponse body) {
		if (body.getResultCode(mFragment.getActivity()) == 0) {
			DataSaveUtil.deleteCache(mFragment.getActivity());
			mujiPrefs.barcodeNo().put(body.getBarcodeNoToRestore());
			mujiPrefs.barcodePin().put(body.getBarcodePinToRestore());
			accountInfoManager.updateAccountInfoResponse(mFragment.getActivity(), body);

			mApiHelper.registerPushId(mujiPrefs.pushRegistrId()
					.getOr("SomeErrorOccurred"));
			restoreResultSuccess();
		} else {
			restoreResultError(false);
		}
	}

	/**
	 * A retry dialog appears only when no response arrived; a refused restore just ends the
	 * progress.
	 */
	@UiThread
	void restoreResultError(boolean isRetry) {
		ProgressManager.dismiss();
		if (isRetry) {
			DialogUtil.showErrorDialog(mFragment,
					mFragment.getString(R.string.network_error), this,
					NET_ID_TAG_RESTORE);
		}
	}

	@UiThread
	void restoreResultSuccess() {
		if(listener!=null){
			listener.loginSuccess();
		}
		ProgressManager.dismiss();
	}

	/**
	 * Routes by dialog tag. "AlertDialogFragment" comes from the birthday question,
	 * NET_ID_TAG_RESTORE from the restore error dialog, and any other tag from the update error
	 * dialog. Every negative answer on the last two ends the flow.
	 */
	@Override
	public void onDialogClick(int which, String tag) {
		if(tag.equals("AlertDialogFragment")){
			// On the birthday dialog any button but the positive one drops the birthday, but the
			// update still runs.
			if(which != DialogInterface.BUTTON_POSITIVE){
				birthday = null;
			}
			ProgressManager.show(mFragment.getActivity());
			updateAccountInfo();
		}else if(tag.equals(NET_ID_TAG_RESTORE)){
			if(which == DialogInterface.BUTTON_POSITIVE){
				restoreAccount(id);
			}else{
				ProgressManager.dismiss();
			}
		}else{
			if(which == DialogInterface.BUTTON_POSITIVE){
				updateAccountInfo();
			}else{
				ProgressManager.dismiss();
			}
		}
	}

	private ProfileTracker mProfileTracker;
	/**
	 * Comes from the login result, or is taken from the existing token when login was skipped; the
	 * me request in afterLoginSuccess uses it.
	 */
	AccessToken token;

	/**
	 * Shows progress, which each branch must eventually dismiss. For LINK and RESTORE, a Facebook
	 * profile picture URL is stored and cached only when no user image URL is saved yet.
	 */
	private void afterLoginSuccess(Profile currentProfile) {
		ProgressManager.show(mFragment.getActivity());
		switch (mType) {
		case LOGIN_TYPE_LINK:
		case LOGIN_TYPE_RESTORE:
			if (mujiPrefs.userImageUrl().get() == null
					|| mujiPrefs.userImageUrl().get().equals("")) {
				String urlPath = CommonUtil.getFacebookProfilePicture(currentProfile.getId())
						.toString();
				mujiPrefs.userImageUrl().put(urlPath);
				loadUserImg(urlPath);
			}
			if (mType.equals(FacebookLoginType.LOGIN_TYPE_LINK)) {
				// The result arrives asynchronously in onCompleted.
				GraphRequest request = GraphRequest.newMeRequest(token, this);
				Bundle parameters = new Bundle();
				parameters.putString("fields", "id,name,birthday,gender");
				request.setParameters(parameters);
				request.executeAsync();
			} else if (mType.equals(FacebookLoginType.LOGIN_TYPE_RESTORE)) {
				restoreAccount(currentProfile.getId());
			}
			break;
		case LOGIN_TYPE_SHARE:
			if(listener!=null){
				listener.loginSuccess();
			}
			ProgressManager.dismiss();
			break;

		default:
			break;
		}
	}
	
	/**
	 * A null result means loginFaceBook reused an existing token. Right after a login the profile
	 * may not be loaded yet, so a tracker waits for the first profile change instead.
	 */
	@Override
	public void onSuccess(LoginResult result) {
		if(result != null){
			token = result.getAccessToken();
		}
		if (Profile.getCurrentProfile() == null) {
			mProfileTracker = new ProfileTracker() {
				@Override
				protected void onCurrentProfileChanged(Profile oldProfile,
						Profile currentProfile) {
					afterLoginSuccess(currentProfile);
					// Stops after the first change so later profile updates do not rerun the flow.
					mProfileTracker.stopTracking();
				}
			};
			mProfileTracker.startTracking();
		} else {
			afterLoginSuccess(Profile.getCurrentProfile());
		}
	}

	/**
	 * Runs on a background thread: it scales the picture to a square as wide as DisplayUtil gives,
	 * crops it to a circle and writes it to UserImg in the cache directory.
	 */
	@Background
	void loadUserImg(String url) {
		if (url != null) {
			int width = DisplayUtil.getImageWidth(mFragment.getActivity());
			Bitmap bitmap = BitmapUtils.getScaredBitmap(width, width, url);
			bitmap = BitmapUtils.getCircleBitmap(bitmap);
			BitmapUtils.cacheBitmap(bitmap, mFragment.getActivity().getCacheDir()
					+ "/UserImg");
		}
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onError(FacebookException error) {
	}

	/**
	 * Dismisses the progress shown in afterLoginSuccess and fills each field from Facebook only
	 * where the stored account lacks it. org.json's getString throws when a key is absent, so a
	 * missing field skips every later assignment and jumps to the catch.
	 */
	@Override
	public void onCompleted(JSONObject object, GraphResponse response) {
		ProgressManager.dismiss();
		GetAccountInfoResponse mResponse = mMujiAccountInfoManager
				.getAccountInfoResponse();
		try {
			id = object.getString("id");
			// Example: "07/25/1990" is converted with MM/dd/yyyy to MMdd and becomes "0725". The
			// user is then asked to confirm it, and the update starts from onDialogClick.
			if (object.getString("birthday") != null
					&& mResponse.getBirthday() == null) {
				birthday = CommonUtil.convertDateFormat(
						object.getString("birthday"), "MM/dd/yyyy", "MMdd");

				DialogUtil.showDialogWithCancelOnFacebook(mFragment,
						mFragment.getString(R.string.dialog_msg_birth_no_again),
						this);
			} else {
				birthday = null;
			}
			gender = mMujiAccountInfoManager.getAccountInfoResponse()
					.getGender();
			// Only an unset gender (null or 0) is filled; any Facebook value other than male or
			// female leaves it null.
			if (gender == null || gender == 0) {
				if (object.getString("gender") != null) {
					if (object.getString("gender").equals("male")) {
						gender = mGenderIds[0];
					} else if (object.getString("gender").equals("female")) {
						gender = mGenderIds[1];
					} else {
						gender = null;
					}
				}
			}
			nickname = mMujiAccountInfoManager.getAccountInfoResponse()
					.getNickName();
			if (nickname == null && object.getString("name") != null) {
				nickname = object.getString("name");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A non-null birthday means the confirm dialog is showing and will start the update, so it
		// is not started twice here.
		if(birthday == null){
			ProgressManager.show(mFragment.getActivity());
			updateAccountInfo();
		}
	}
}
