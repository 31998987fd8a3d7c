/*
 * Builds a new AlertDialog each time onCreateDialog runs, and its only link to the caller is the
 * target fragment, which is cast when the positive button is clicked.
 */
package hk.com.galdelin.android.app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import hk.com.galdelin.android.app.R;

/**
 * Last question before the account is deleted. "Yes" tells the target fragment, which must
 * implement OnDeleteAccountDialogClickListener; "cancel" only closes.
 */
public class DeleteAccountDialog extends DialogFragment {

    /**
     * Implemented by the target fragment; onDeleteAccount fires once for each positive click.
     */
    public interface OnDeleteAccountDialogClickListener {
        void onDeleteAccount();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.side_menu_delete_account_title)
                .setMessage(R.string.delete_account_confirm)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    // The target fragment is read when yes is tapped, not when the dialog is
                    // built, so it must be set by setTargetFragment before then.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((OnDeleteAccountDialogClickListener) getTargetFragment()).onDeleteAccount();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
