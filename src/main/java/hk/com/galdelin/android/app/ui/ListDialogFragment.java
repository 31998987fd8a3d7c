/*
 * Builds an AlertDialog from the list, the title and the optional negative-button text, which are
 * held in package-private fields that must be filled before onCreateDialog runs. On each tap it
 * looks up a listener at that moment and passes it the tapped index.
 */
package hk.com.galdelin.android.app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * A titled list to pick one entry from. The choice goes to onSelectList of the target fragment,
 * or of the activity when the target does not listen; the negative button only closes.
 */
public class ListDialogFragment extends DialogFragment {

    public interface OnListDialogClickListener {
        void onSelectList(int position);
    }

    /**
     * Entries in display order; the index passed to onSelectList is a position in this array.
     */
    String[] selectList;
    String title;
    /**
     * String resource id; null leaves the dialog without a negative button.
     */
    Integer negativeButtonTextId;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setItems(selectList, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener is looked up on every tap, not once when the dialog is
                        // built.
                        OnListDialogClickListener listener = null;
                        // The target fragment wins over the activity; if neither implements the
                        // interface, the tap only closes the dialog.
                        if (getTargetFragment() instanceof OnListDialogClickListener) {
                            listener = (OnListDialogClickListener) getTargetFragment();
                        } else if (getActivity() instanceof OnListDialogClickListener) {
                            listener = (OnListDialogClickListener) getActivity();
                        }
                        if (listener != null) {
                            // which is the tapped row, for example 2 for the third entry of
                            // selectList.
                            listener.onSelectList(which);
                        }
                    }
                });
        if (negativeButtonTextId != null) {
            builder.setNegativeButton(negativeButtonTextId, null);
        }
        return builder.create();
    }
}
