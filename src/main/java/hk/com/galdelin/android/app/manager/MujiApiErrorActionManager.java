/*
 * Turns a non-zero API result code into an error dialog, and receives REST client exceptions for
 * the REST layer. isApiSuccess records the caller's Context and lets didErrorHandle pick a
 * message: a fixed string resource for each listed code, or else the server's message or a generic
 * one. It then returns the code unchanged. setErrorDialog looks for a FragmentActivity behind the
 * Context to show the dialog. The Context is kept in a field shared by these steps, so each call
 * to isApiSuccess replaces the one that the next dialog uses.
 */
package hk.com.galdelin.android.app.manager;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.fragment.app.FragmentActivity;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.model.api.MujiApiResponse;
import hk.com.galdelin.android.app.util.DialogUtil;
import hk.com.galdelin.android.app.util.LogUtil;

import org.androidannotations.rest.spring.api.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;

public class MujiApiErrorActionManager implements RestErrorHandler {
	Context mContext;

	/**
	 * Returns the result code itself, so callers compare it with 0; a zero code shows nothing.
	 * response must not be null.
	 */
	public int isApiSuccess(Context context, MujiApiResponse response) {
		mContext = context;
		if (response.getResultCode() != 0) {
			didErrorHandle(response);

		}
		return response.getResultCode();
	}

	private void didErrorHandle(MujiApiResponse response) {
		LogUtil.e("ResultCode: " + response.getResultCode() + " ErrorMessage" + response.getErrorMessage());
		// Each listed code maps to its own string resource. Codes missing from the list, such as
		// 605, 611 or 612, fall to default.
		switch (response.getResultCode()) {

		case 702:
			setErrorDialog(mContext.getString(R.string.response_error_702));
			break;

		case 600:
			setErrorDialog(mContext.getString(R.string.response_error_600));
			break;
		case 601:
			setErrorDialog(mContext.getString(R.string.response_error_601));
			break;
		case 602:
			setErrorDialog(mContext.getString(R.string.response_error_602));
			break;
		case 603:
			setErrorDialog(mContext.getString(R.string.response_error_603));
			break;
		case 604:
			setErrorDialog(mContext.getString(R.string.response_error_604));
			break;
		case 606:
			setErrorDialog(mContext.getString(R.string.response_error_606));
			break;
		case 607:
			setErrorDialog(mContext.getString(R.string.response_error_607));
			break;
		case 608:
			setErrorDialog(mContext.getString(R.string.response_error_608));
			break;
		case 609:
			setErrorDialog(mContext.getString(R.string.response_error_609));
			break;
		case 610:
			setErrorDialog(mContext.getString(R.string.response_error_610));
			break;
		case 613:
			setErrorDialog(mContext.getString(R.string.response_error_613));
			break;
		case 614:
			setErrorDialog(mContext.getString(R.string.response_error_614));
			break;
		case 615:
			setErrorDialog(mContext.getString(R.string.response_error_615));
			break;
		case 616:
			setErrorDialog(mContext.getString(R.string.response_error_616));
			break;
		case 617:
			setErrorDialog(mContext.getString(R.string.response_error_617));
			break;
		case 618:
			setErrorDialog(mContext.getString(R.string.response_error_618));
			break;
		case 622:
			setErrorDialog(mContext.getString(R.string.response_error_622));
			break;
		case 623:
			setErrorDialog(mContext.getString(R.string.response_error_623));
			break;
		case 624:
			setErrorDialog(mContext.getString(R.string.response_error_624));
			break;
		case 625:
			setErrorDialog(mContext.getString(R.string.response_error_625));
			break;
		case 626:
			setErrorDialog(mContext.getString(R.string.response_error_626));
			break;
		case 627:
			setErrorDialog(mContext.getString(R.string.response_error_627));
			break;
		case 628:
			setErrorDialog(mContext.getString(R.string.response_error_628));
			break;
		case 629:
			setErrorDialog(mContext.getString(R.string.response_error_629));
			break;
		case 630:
			setErrorDialog(mContext.getString(R.string.response_error_630));
			break;
		case 631:
			setErrorDialog(mContext.getString(R.string.response_error_631));
			break;
		case 632:
			setErrorDialog(mContext.getString(R.string.response_error_632));
			break;
		case 633:
			setErrorDialog(mContext.getString(R.string.response_error_633));
			break;
		case 634:
			setErrorDialog(mContext.getString(R.string.response_error_634));
			break;
		case 635:
			setErrorDialog(mContext.getString(R.string.response_error_635));
			break;
		case 636:
			setErrorDialog(mContext.getString(R.string.response_error_636));
			break;
		case 637:
			setErrorDialog(mContext.getString(R.string.response_error_637));
			break;
		case 638:
			setErrorDialog(mContext.getString(R.string.response_error_638));
			break;

		default:
			// Example: code 999 with message "x" shows "x"; the same code with a null or empty
			// message shows the sys_error string.
			if (response.getErrorMessage() == null || response.getErrorMessage().isEmpty()) {
				setErrorDialog(mContext.getString(R.string.sys_error));
			} else {
				setErrorDialog(response.getErrorMessage());
			}
			break;
		}
	}

	@Override
	public void onRestClientExceptionThrown(NestedRuntimeException e) {
		// Only prints the stack trace; the exception is not rethrown.
		e.printStackTrace();
	}

	void setErrorDialog(String message) {
		FragmentActivity fragmentActivity = null;
		Context context = mContext;
		// Unwrap context wrappers until the hosting FragmentActivity is found
		while (fragmentActivity == null && context != null) {
			if (context instanceof FragmentActivity) {
				fragmentActivity = (FragmentActivity) context;
			} else if (context instanceof ContextWrapper) {
				context = ((ContextWrapper) context).getBaseContext();
			} else {
				// A Context that is neither a FragmentActivity nor a wrapper ends the search, and
				// so does a null base context.
				context = null;
			}
		}

		if (fragmentActivity != null) {
			DialogUtil.showDialog(fragmentActivity, message);
		} else if (mContext != null && mContext instanceof Activity) {
			DialogUtil.showDialog(mContext, message);
		} else if (mContext != null) {
			// Any other Context, such as the application context the subclass starts with, is only
			// logged; a null mContext does nothing.
			LogUtil.d("mContext is not Activity :" + mContext.toString());
		}
	}
}
