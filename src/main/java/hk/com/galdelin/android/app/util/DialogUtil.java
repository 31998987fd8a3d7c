/*
 * Shows the app's alert dialogs in two styles: AlertDialogFragment instances made through the
 * generated builder and shown on a fragment's or activity's fragment manager under a tag, and
 * plain AlertDialogs built directly. Every entry point logs and stops, returning null where it has
 * a return value, when its fragment, activity or context is null. Overloads with fewer arguments
 * forward to fuller ones with a default tag or listener. The three list dialogs set a shared
 * isDialogShowing preference to true when shown and back to false on dismiss, when they also reset
 * the requested screen orientation to unspecified.
 */
package hk.com.galdelin.android.app.util;

import hk.com.galdelin.android.app.manager.MujiStatusOfStartUpManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.ui.AlertDialogFragment;
import hk.com.galdelin.android.app.ui.AlertDialogFragment.OnAlertDialogClickListener;
import hk.com.galdelin.android.app.ui.AlertDialogFragment_;

import java.util.ArrayList;
import java.util.List;

public class DialogUtil {

	/**
	 * Default tag for the network-retry dialogs; code holding the fragment manager can find the
	 * shown dialog under it.
	 */
	public static String NET_ERROR_TAG = "NET_ERROR_TAG";

	/**
	 * Goes through the activity overload, so the dialog attaches to the activity's support
	 * fragment manager, not the fragment's own; a fragment not attached to an activity yields a
	 * null activity and only a log line.
	 */
	public static void showNetworkErrorDialog(Fragment fragment) {
		if (fragment == null) {
			LogUtil.e("fragment is null");
			return;
		}
		FragmentActivity activity = fragment.getActivity();
		showNetworkErrorDialog(activity);
	}

	public static void showNetworkErrorDialog(FragmentActivity activity) {

		if (activity == null) {
			LogUtil.e("activity is null");
			return;
		}
		// One button and no listener, so a tap only closes it.
		AlertDialogFragment alertDialogFragment = AlertDialogFragment_
				.builder()
				.message(activity.getString(R.string.network_error))
				.positiveButtonText(activity.getString(R.string.yes))
				.build();
		alertDialogFragment.show(activity.getSupportFragmentManager(),
				"AlertDialogFragment");

	}

	public static void showNetworkErrorRetryDialog(Fragment fragment) {

		if (fragment == null) {
			LogUtil.e("fragment is null");
			return;
		}
		// Uses NET_ERROR_TAG as the tag.
		showNetworkErrorRetryDialog(fragment, NET_ERROR_TAG);
	}

	public static void showNetworkErrorRetryDialog(Fragment fragment,
			String tag) {

		if (fragment == null) {
			LogUtil.e("fragment is null");
			return;
		}

		AlertDialogFragment alertDialogFragment = AlertDialogFragment_
				.builder()
				.message(fragment.getString(R.string.network_error))
				.negativeButtonText(fragment.getString(R.string.alert_cancel))
				.positiveButtonText(fragment.getString(R.string.alert_retry))
				.build();
		// The calling fragment is set as the dialog's target with request code 0 and no listener
		// is set here, so the Cancel or Retry choice can only reach the fragment through that
		// target link.
		alertDialogFragment.setTargetFragment(fragment, 0);
		// Shown on the manager that holds the fragment, not on a child manager.
		alertDialogFragment.show(fragment.getFragmentManager(), tag);
	}

	public static void showNetworkErrorRetryDialog(FragmentActivity activity) {

		if (activity == null) {
			LogUtil.e("activity is null");
			return;
		}
		// Passes a null listener, so Cancel and Retry are shown but this call sets no one to hear
		// which was pressed.
		showNetworkErrorRetryDialog(activity, null);
	}

	/**
	 * Returns the shown fragment so the caller can dismiss it later; the tag is always
	 * NET_ERROR_TAG, the same default the fragment overload uses.
	 */
	public static AlertDialogFragment showNetworkErrorRetryDialog(
			FragmentActivity activity,
			OnAlertDialogClickListener onAlertDialogClickListener) {

		if (activity == null) {
			LogUtil.e("activity is null");
			return null;
		}

		AlertDialogFragment alertDialogFragment = AlertDialogFragment_
				.builder()
				.message(activity.getString(R.string.network_error))
				.negativeButtonText(activity.getString(R.string.alert_cancel))
				.positiveButtonText(activity.getString(R.string.alert_retry))
				.build();
		alertDialogFragment.setListener(onAlertDialogClickListener);
		alertDialogFragment.show(activity.getSupportFragmentManager(),
				NET_ERROR_TAG);

		return alertDialogFragment;
	}

	/**
	 * The message comes from the caller, but the buttons are the same Cancel and Retry strings as
	 * the network-retry dialog.
	 */
	public static AlertDialogFragment showErrorDialog(Fragment fragment,
			String message,
			OnAlertDialogClickListener onAlertDialogClickListener,
			String tagName) {

		if (fragment == null) {
			LogUtil.e("fragment is null");
			return null;
		}
		AlertDialogFragment alertDialogFragment = AlertDialogFragment_
				.builder().message(message)
				.negativeButtonText(fragment.getString(R.string.alert_cancel))
				.positiveButtonText(fragment.getString(R.string.alert_retry))
				.build();
		alertDialogFragment.setListener(onAlertDialogClickListener);
		alertDialogFragment
				.show(fragment.getFragmentManager(), tagName);
		return alertDialogFragment;
	}

	/**
	 * Activity counterpart of the overload above, shown on the support fragment manager under the
	 * caller's tag.
	 */
	public static AlertDialogFragment showErrorDialog(
			FragmentActivity activity,
			String message,
			OnAlertDialogClickListener onAlertDialogClickListener,
			String tagName) {

		if (activity == null) {
			LogUtil.e("activity is null");
			return null;
		}
		AlertDialogFragment alertDialogFragment = AlertDialogFragment_
				.builder().message(message)
				.negativeButtonText(activity.getString(R.string.alert_cancel))
				.positiveButtonText(activity.getString(R.string.alert_retry))
				.build();
		alertDialogFragment.setListener(onAlertDialogClickListener);
		alertDialogFragment.show(activity.getSupportFragmentManager(),
				tagName);
		return alertDialogFragment;
	}

	/**
	 * Builds a plain AlertDialog with one button whose null listener means a tap only closes it;
	 * show() both creates and displays it and returns it.
	 */
	public static AlertDialog showDialog(Context context, String message) {
		if (context == null) {
			LogUtil.e("context is null");
			return null;
		}
		return new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton(context.getString(R.string.yes), null)
				.show();
	}

	/**
	 * Only picks the message string and delegates to showDialog(Context, String).
	 */
	public static AlertDialog showFacebookNoBindDialog(Context context) {
		if (context == null) {
			LogUtil.e("context is null");
			return null;
		}

		return showDialog(context,
				context.getString(R.string.dialog_msg_facebook_no_bind));
	}

	public static AlertDialogFragment showDialog(Fragment fragment,
			String message) {

		if (fragment == null) {
			LogUtil.e("fragment is null");
			return null;
		}
		// Forwards with the fixed tag "AlertDialogFragment".
		return showDialog(fragment, message, "AlertDialogFragment");
	}

	public static AlertDialogFragment showDialog(Fragment fragment,
			String message, String tagName) {
		if (fragment == null) {
			LogUtil.e("fragment is null");
			return null;
		}
		AlertDialogFragment alertDialogFragment = AlertDialogFragment_
				.builder().message(message)
				.positiveButtonText(fragment.getString(R.string.yes)).build();
		// A fragment that implements the click interface gets the button callback without asking;
		// any other fragment gets a dialog with no listener set.
		if (fragment instanceof OnAlertDialogClickListener) {
			alertDialogFragment
					.setListener((OnAlertDialogClickListener) fragment);
		}
		alertDialogFragment.show(fragment.getFragmentManager(), tagName);
		return alertDialogFragment;
	}

	/**
	 * Unlike the fragment overload, no listener is attached here even when the activity implements
	 * the click interface.
	 */
	public static AlertDialogFragment showDialog(
			FragmentActivity fragmentActivity, String message) {
		if (fragmentActivity == null) {
			LogUtil.e("fragmentActivity is null");
			return null;
		}
		AlertDialogFragment alertDialogFragment = AlertDialogFragment_
				.builder().message(message)
				.positiveButtonText(fragmentActivity.getString(R.string.yes))
				.build();
		alertDialogFragment.show(fragmentActivity.getSupportFragmentManager(),
				"AlertDialogFragment");
		return alertDialogFragment;
	}

	/**
	 * Same as showDialog with a title added; no listener is set whatever the fragment implements.
	 */
	public static AlertDialogFragment showDialogWithTitle(Fragment fragment,
			String message, String title) {

		if (fragment == null) {
			LogUtil.e("fragment is null");
			return null;
		}
		AlertDialogFragment alertDialogFragment = AlertDialogFragment_
				.builder().message(message).title(title)
				.positiveButtonText(fragment.getString(R.string.yes)).build();
		alertDialogFragment.show(fragment.getFragmentManager(),
				"AlertDialogFragment");
		return alertDialogFragment;
	}

	public static AlertDialogFragment showDialogWithTitle(
			FragmentActivity activity, String message, String title) {

		if (activity == null) {
			LogUtil.e("activity is null");
			return null;
		}
		AlertDialogFragment alertDialogFragment = AlertDialogFragment_
				.builder().message(message).title(title)
				.positiveButtonText(activity.getString(R.string.yes)).build();
		alertDialogFragment.show(activity.getSupportFragmentManager(),
				"AlertDialogFragment");

		return alertDialogFragment;
	}

	public static AlertDialogFragment showDialogWithCancel(Fragment fragment,
			String message, OnAlertDialogClickListener listener) {
		if (fragment == null) {
			LogUtil.e("fragment is null");
			return null;
		}
		// Forwards with the fixed tag "AlertDialogFragment".
		return showDialogWithCancel(fragment, message, listener,
				"AlertDialogFragment");
	}

	public static AlertDialogFragment showDialogWithCancel(Fragment fragment,
			String message, OnAlertDialogClickListener listener, String tagName) {
		if (fragment == null) {
			LogUtil.e("fragment is null");
			return null;
		}
		AlertDialogFragment alertDialogFragment = AlertDialogFragment_
				.builder().message(message)
				.positiveButtonText(fragment.getString(R.string.yes))
				.negativeButtonText(fragment.getString(R.string.cancel))
				.build();
		alertDialogFragment.setListener(listener);
		alertDialogFragment
				.show(fragment.getFragmentManager(), tagName);
		return alertDialogFragment;
	}

	/**
	 * Same shape as showDialogWithCancel but labels the buttons with the yes_en and no_en strings
	 * and always uses the fixed tag.
	 */
	public static AlertDialogFragment showDialogWithCancelOnFacebook(
			Fragment fragment, String message,
			OnAlertDialogClickListener listener) {
		if (fragment == null) {
			LogUtil.e("fragment is null");
			return null;
		}
		AlertDialogFragment alertDialogFragment = AlertDialogFragment_
				.builder().message(message)
				.positiveButtonText(fragment.getString(R.string.yes_en))
				.negativeButtonText(fragment.getString(R.string.no_en))
				.build();
		alertDialogFragment.setListener(listener);
		alertDialogFragment.show(fragment.getFragmentManager(),
				"AlertDialogFragment");
		return alertDialogFragment;
	}

	/**
	 * Activity counterpart of showDialogWithCancel, always under the fixed tag
	 * "AlertDialogFragment".
	 */
	public static AlertDialogFragment showDialogWithCancel(
			FragmentActivity activity, String message,
			OnAlertDialogClickListener listener) {

		if (activity == null) {
			LogUtil.e("activity is null");
			return null;
		}
		AlertDialogFragment alertDialogFragment = AlertDialogFragment_
				.builder().message(message)
				.positiveButtonText(activity.getString(R.string.yes))
				.negativeButtonText(activity.getString(R.string.cancel))
				.build();
		alertDialogFragment.setListener(listener);
		alertDialogFragment.show(activity.getSupportFragmentManager(),
				"AlertDialogFragment");
		return alertDialogFragment;
	}

	public static AlertDialog showListDialog(Activity activity, String title,
			CharSequence[] items, OnClickListener listener) {

		if (activity == null) {
			LogUtil.e("activity is null");
			return null;
		}
		// Forwards with cancelable false, so no Cancel button is added and only an item tap or
		// dismissal closes it.
		return showListDialog(activity, title, items, listener, false);
	}

	public static AlertDialog showListDialog(final Activity activity,
			String title, CharSequence[] items, OnClickListener listener,
			boolean cancelable) {

		if (activity == null) {
			LogUtil.e("activity is null");
			return null;
		}
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				activity);
		alertDialogBuilder.setTitle(title);
		// A tapped row reaches listener with its index in items as the which argument.
		alertDialogBuilder.setItems(items, listener);
		// When cancelable, adds a Cancel button whose null listener only closes the dialog.
		if (cancelable) {
			alertDialogBuilder.setNegativeButton(activity.getString(R.string.cancel), null);
		}
		AlertDialog alertDialog = alertDialogBuilder.create();

		// Runs however the dialog closes, by item tap, button or back press, so the preference
		// flag always returns to false.
		alertDialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

				MujiPreference_ mujiPreference_ = new MujiPreference_(activity);
				mujiPreference_.isDialogShowing().put(false);
			}
		});

		// Button colours are set after show(), once the dialog has built its buttons.
		alertDialog.show();
		(alertDialog.getButton(AlertDialog.BUTTON_POSITIVE))
				.setTextColor(activity.getResources().getColor(
						R.color.textcolor_red));
		(alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE))
				.setTextColor(activity.getResources().getColor(
						R.color.textcolor_red));

		MujiPreference_ mujiPreference_ = new MujiPreference_(activity);
		// Set only after show() succeeded; pairs with the false written by the dismiss listener.
		mujiPreference_.isDialogShowing().put(true);

		return alertDialog;
	}

	/**
	 * Every index in initialCheckedItem must be below items.length. An index listed twice is added
	 * to the result twice but checked once, and unchecking it removes only one copy.
	 */
	public static AlertDialog showCheckListDialog(final Activity activity,
			String title, CharSequence[] items,
			ArrayList<Integer> initialCheckedItem,
			final DialogUtilCallbacks callbacks) {

		if (activity == null) {
			LogUtil.e("activity is null");
			return null;
		}

		// Final so the click listeners can capture it; it holds indices in the order they were
		// checked, the initial ones first.
		final ArrayList<Integer> checkedItems = new ArrayList<Integer>();
		boolean[] checkedItemsBooleans = new boolean[items.length];
		if (initialCheckedItem != null) {
			for (Integer integer : initialCheckedItem) {
				// Example: three items with initial [2, 0] give flags {true, false, true} and a
				// starting list [2, 0].
				checkedItemsBooleans[integer] = true;
				checkedItems.add(integer);
			}
		}

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				activity);
		alertDialogBuilder.setTitle(title);
		alertDialogBuilder.setMultiChoiceItems(items, checkedItemsBooleans,
				new DialogInterface.OnMultiChoiceClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which,
							boolean isChecked) {
						// Unchecking uses Integer.valueOf so List.remove(Object) deletes the
						// value; remove(int) would drop the element at that position instead, e.g.
						// unchecking item 0 in [2, 0] must leave [2], not [0].
						if (isChecked) {
							// If the user checked the item, add it to the
							// selected items
							checkedItems.add(which);
						} else {
							// Else, if the item is already in the array, remove
							// it
							checkedItems.remove(Integer
									.valueOf(which));
						}
					}
				});

		// The callback receives the live list itself, in click order rather than item order; no
		// Cancel button is set, so dismissing any other way reports nothing.
		alertDialogBuilder.setPositiveButton(activity.getString(R.string.yes),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (callbacks != null) {
							callbacks.callbackPositiveButton(checkedItems);
						}
					}
				});
		AlertDialog alertDialog = alertDialogBuilder.create();

		// Same dismiss handling as showListDialog: orientation unspecified and the flag back to
		// false.
		alertDialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

				MujiPreference_ mujiPreference_ = new MujiPreference_(activity);
				mujiPreference_.isDialogShowing().put(false);
			}
		});

		alertDialog.show();
		(alertDialog.getButton(AlertDialog.BUTTON_POSITIVE))
				.setTextColor(activity.getResources().getColor(
						R.color.textcolor_red));
		(alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE))
				.setTextColor(activity.getResources().getColor(
						R.color.textcolor_red));

		MujiPreference_ mujiPreference_ = new MujiPreference_(activity);
		// Written after show(), matching showListDialog.
		mujiPreference_.isDialogShowing().put(true);

		return alertDialog;
	}

	/**
	 * Holds only the most recent list dialog until it is closed. A second call replaces it, and
	 * item clicks dismiss whichever dialog is current.
	 */
	private static AlertDialog mShowListDialog;

	/**
	 * listItem and urls are parallel: the tapped position indexes urls, so urls must be at least
	 * as long as listItem. A null or empty URL only closes the dialog; any other is opened with an
	 * ACTION_VIEW intent.
	 */
	public static void showTitleListDialog(final Activity activity, String title,
			String positive, List<String> listItem, final List<String> urls) {

		if (activity == null) {
			LogUtil.e("activity is null");
			return;
		}
		ListView lv = new ListView(activity);
		lv.setAdapter(new ArrayAdapter<String>(activity,
				android.R.layout.simple_list_item_1, listItem));
		lv.setScrollingCacheEnabled(false);

		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Dismisses through the static field, which holds the dialog most recently built
				// here.
				mShowListDialog.dismiss();

				String url = urls.get(position);
				if (url != null && url.length() > 0) {
					Uri uri = Uri.parse(url);
					activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
				}
			}
		});

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				activity).setTitle(title).setPositiveButton(positive, null)
				.setView(lv);
		mShowListDialog = alertDialogBuilder.create();

		mShowListDialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

				MujiPreference_ mujiPreference_ = new MujiPreference_(activity);
				mujiPreference_.isDialogShowing().put(false);
				// The closed dialog, and its activity, are no longer held.
				if (mShowListDialog == dialog) {
					mShowListDialog = null;
				}
			}
		});

		// Here the flag is written before show(), unlike the two list dialogs above, which write
		// it after.
		MujiPreference_ mujiPreference_ = new MujiPreference_(activity);
		mujiPreference_.isDialogShowing().put(true);
		mShowListDialog.show();
		(mShowListDialog.getButton(AlertDialog.BUTTON_POSITIVE))
				.setTextColor(activity.getResources().getColor(
						R.color.textcolor_red));
		(mShowListDialog.getButton(AlertDialog.BUTTON_NEGATIVE))
				.setTextColor(activity.getResources().getColor(
						R.color.textcolor_red));
	}

	/**
	 * Receives the index list built by showCheckListDialog, in the order the items were checked.
	 */
	public interface DialogUtilCallbacks {

		public void callbackPositiveButton(
				ArrayList<Integer> managedCheckItems);
	}

	/**
	 * Not cancelable, so back or an outside tap cannot close it and only its two buttons can; it
	 * is shown under the startup manager's VERSION_ALERT_TAG with no listener set here.
	 */
	public static AlertDialogFragment showUpgradeApp(FragmentActivity activity) {
		if (activity == null) {
			LogUtil.e("activity is null");
			return null;
		}

		AlertDialogFragment alertDialogFragment = AlertDialogFragment_
				.builder()
				.messageId(R.string.version_check_alert_message)
				.positiveButtonTextId(android.R.string.yes)
				.negativeButtonTextId(android.R.string.cancel).build();
		alertDialogFragment.setCancelable(false);
		alertDialogFragment.show(activity.getSupportFragmentManager(),
				MujiStatusOfStartUpManager.VERSION_ALERT_TAG);
		return alertDialogFragment;
	}

}
