/*
 * Fetches account info from the API, keeps the latest result in memory and in a saved cache, and
 * tells an optional callback how the fetch went. getAccountInfo takes the callback from the
 * Context itself. accessAccountApiWithCallBack uses the loading flag so that only one fetch runs
 * at a time. On a zero result code it stores and saves the body; otherwise it reloads the saved
 * copy. The other methods read, reload or overwrite the held response, and mApiHelper must be set
 * before any fetch.
 */
package hk.com.galdelin.android.app.manager;

import android.app.Activity;
import android.content.Context;

import hk.com.galdelin.android.app.helper.MujiApiHelper;
import hk.com.galdelin.android.app.listener.AccountInfoCallback;
import hk.com.galdelin.android.app.model.api.GetAccountInfoResponse;
import hk.com.galdelin.android.app.util.DataSaveUtil;
import hk.com.galdelin.android.app.util.LogUtil;

import java.util.concurrent.atomic.AtomicBoolean;

import org.springframework.http.ResponseEntity;

public class MujiAccountInfoManager {

	MujiApiHelper mApiHelper;

	// Fetches run on background threads (see the subclass): the flag is checked and set in one
	// step, and the response is visible to every thread.
	private final AtomicBoolean isLoading = new AtomicBoolean();

	private volatile GetAccountInfoResponse mGetAccountInfoResponse;

	public void init() {
		isLoading.set(false);
	}

	/**
	 * The Context serves as the callback when it implements AccountInfoCallback; otherwise the
	 * fetch runs with no callback at all.
	 */
	void getAccountInfo(Context context) {
		if (context instanceof AccountInfoCallback) {
			accessAccountApiWithCallBack(context, (AccountInfoCallback) context);
		} else {
			accessAccountApiWithCallBack(context, null);
		}
	}

	public void accessAccountApiWithCallBack(Context context, AccountInfoCallback callback) {
		// A call made while another fetch holds the flag returns at once, with no request and no
		// callback.
		if (isLoading.compareAndSet(false, true)) {
			ResponseEntity<GetAccountInfoResponse> response = mApiHelper.getAccountInfo();
			// With no response or no body, the saved copy is reloaded and the callback hears of the
			// failure.
			if (response != null && response.hasBody()) {
				// Only result code 0 counts as success; any other code falls back to the saved
				// copy, just as a missing body does.
				if (response.getBody().getResultCode(context) == 0) {
					mGetAccountInfoResponse = response.getBody();
					DataSaveUtil.objWriter(context, mGetAccountInfoResponse, DataSaveUtil.CACHE_KEY_GETACOUNT);
					if (callback != null) {
						apiFinishCallback(true, callback);
					}
				} else {
					mGetAccountInfoResponse = (GetAccountInfoResponse) DataSaveUtil.objRead(context, DataSaveUtil.CACHE_KEY_GETACOUNT);
					if (callback != null) {
						apiFinishCallback(false, callback);
					}
				}
			} else {
				mGetAccountInfoResponse = (GetAccountInfoResponse) DataSaveUtil.objRead(context, DataSaveUtil.CACHE_KEY_GETACOUNT);
				if (callback != null) {
					apiFinishCallback(false, callback);
				}
			}
			isLoading.set(false);
		}
	}

	void apiFinishCallback(boolean success, AccountInfoCallback callback) {
		if (success) {
			callback.getAccountInfoSuccess();
		} else {
			callback.getAccountInfoError();
		}
	}

	public void initAccountInfoResponse(Activity context) {
		// The field takes whatever objRead returns for the cache key, replacing any response held
		// before.
		mGetAccountInfoResponse = (GetAccountInfoResponse) DataSaveUtil.objRead(context, DataSaveUtil.CACHE_KEY_GETACOUNT);
	}

	public void updateAccountInfoResponse(Activity activity, GetAccountInfoResponse getAccountInfoResponse) {
		if (getAccountInfoResponse == null) {
			LogUtil.w("GetAccountInfoResponse null");
		} else {
			DataSaveUtil.objWriter(activity, getAccountInfoResponse, DataSaveUtil.CACHE_KEY_GETACOUNT);
			// Rereads the copy just written, so the field holds what the cache holds rather than
			// the object passed in.
			initAccountInfoResponse(activity);
		}
	}

	public void refreshAccountInfoResponse(Activity activity) {
		getAccountInfo(activity);
	}

	public GetAccountInfoResponse getAccountInfoResponse() {
		return mGetAccountInfoResponse;
	}

	/**
	 * With the subclass the fetch is queued on a background thread, so the value returned is
	 * whatever was held when this call was made.
	 */
	public GetAccountInfoResponse getAccountInfoResponseParallel(Context context) {
		getAccountInfo(context);
		return mGetAccountInfoResponse;
	}
}
