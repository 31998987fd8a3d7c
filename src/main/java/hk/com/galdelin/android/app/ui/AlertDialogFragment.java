/*
 * Builds a platform AlertDialog from fragment arguments and forwards button taps and cancellation
 * to one listener, along with the tag the fragment was shown with. The title, the message and each
 * of the three buttons can come from a resource id or from a plain string, and the id wins when
 * both are set. A shared preference flag is raised once injection finishes and lowered in
 * onDestroy, so other code can tell that such a dialog is up. The listener is either set
 * beforehand through setListener or looked up when the dialog is created: first the target
 * fragment, then the hosting activity.
 */
package hk.com.galdelin.android.app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.util.MujiPreference_;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment
public class AlertDialogFragment extends DialogFragment
        implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

    public static final String TAG = "AlertDialogFragment";

    @Pref
    MujiPreference_ mujiPreference;

    @FragmentArg
    String title;
    @FragmentArg
    Integer titleId;
    @FragmentArg
    String message;
    @FragmentArg
    Integer messageId;
    @FragmentArg
    String positiveButtonText;
    @FragmentArg
    Integer positiveButtonTextId;
    @FragmentArg
    String neutralButtonText;
    @FragmentArg
    Integer neutralButtonTextId;
    @FragmentArg
    String negativeButtonText;
    @FragmentArg
    Integer negativeButtonTextId;

    /**
     * Receives the DialogInterface button constant and the fragment's tag, so one host can tell
     * several dialogs apart.
     */
    public interface OnAlertDialogClickListener {
        void onDialogClick(int which, String tag);
    }

    private OnAlertDialogClickListener mListener = null;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A listener given through setListener before creation is kept; lookup only fills an empty
        // slot, and if neither the target fragment nor the activity implements the interface, taps
        // are silently dropped.
        if (mListener == null) {
            // Try to find listener from fragment target
            if (getTargetFragment() instanceof OnAlertDialogClickListener) {
                mListener = (OnAlertDialogClickListener) getTargetFragment();
            }
            // else, try to find listener from activity context
            else if (getActivity() instanceof OnAlertDialogClickListener) {
                mListener = (OnAlertDialogClickListener) getActivity();
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Resource id beats string: with titleId set and title "Hello", the resource text is
        // shown; with neither set, the dialog has no title. The message and the buttons follow the
        // same rule, and a button whose two values are both null is not added at all.
        if (titleId != null) {
            builder.setTitle(titleId);
        } else if (title != null) {
            builder.setTitle(title);
        }

        if (messageId != null) {
            builder.setMessage(messageId);
        } else if (message != null) {
            builder.setMessage(message);
        }

        if (positiveButtonTextId != null) {
            builder.setPositiveButton(positiveButtonTextId, this);
        } else if (positiveButtonText != null) {
            builder.setPositiveButton(positiveButtonText, this);
        }

        if (neutralButtonTextId != null) {
            builder.setNeutralButton(neutralButtonTextId, this);
        } else if (neutralButtonText != null) {
            builder.setNeutralButton(neutralButtonText, this);
        }

        if (negativeButtonTextId != null) {
            builder.setNegativeButton(negativeButtonTextId, this);
        } else if (negativeButtonText != null) {
            builder.setNegativeButton(negativeButtonText, this);
        }

        return builder.create();
    }

    @AfterInject
    void init() {
        mujiPreference.isDialogShowing().put(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases any orientation lock on the host activity and clears the shared showing flag
        // that init set.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        mujiPreference.isDialogShowing().put(false);
    }

    public void setListener(OnAlertDialogClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (mListener == null) {
            return;
        }
        // Passes the constant through unchanged, e.g. DialogInterface.BUTTON_POSITIVE (-1) for the
        // positive button.
        mListener.onDialogClick(which, getTag());
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // DialogFragment.show commits a fragment transaction, which throws
            // IllegalStateException once the host's state has been saved; here the exception is
            // printed and the dialog simply does not appear.
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (mListener == null) {
            return;
        }
        // Back-key or outside-touch cancellation is reported as BUTTON_NEGATIVE, so a listener
        // sees it exactly like a tap on the negative button.
        mListener.onDialogClick(DialogInterface.BUTTON_NEGATIVE, getTag());
    }

    @Override
    public void onStart() {
        super.onStart();
        ((AlertDialog)getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getContext().getResources().getColor(R.color.textcolor_red));
        ((AlertDialog)getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getContext().getResources().getColor(R.color.textcolor_red));
    }

}
