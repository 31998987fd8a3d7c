/*
 * Shows a full-screen, transparent guide overlay that moves through a row of balloon views, one
 * per tap, and dismisses itself after the last one. mNowStage indexes mViewIdArr, and each tap
 * anywhere on the guide layout hides the current balloon and reveals the next. The shared showing
 * flag is raised after injection and cleared, together with any orientation lock, in onDestroy.
 */
package hk.com.galdelin.android.app.ui;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.util.MujiPreference_;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment
public class FirstPassportDialogFragment extends DialogFragment {

    @Pref
    MujiPreference_ mujiPreference;

    /**
     * Balloon views in display order; adding an id here adds one more tap to the sequence.
     */
    int mViewIdArr[] = {R.id.balloon1, R.id.balloon2};
    /**
     * Index of the visible balloon; it passes the last index once dismissal starts.
     */
    int mNowStage = 0;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());

        // The window feature must be requested before setContentView, or the platform throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        dialog.setContentView(R.layout.fragment_guide_first_passport);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Zero dim keeps the screen behind fully visible through the transparent background.
        dialog.getWindow().getAttributes().dimAmount = 0.0f;

        layoutClick(dialog);
        return dialog;
    }

    @AfterInject
    void init() {
        mujiPreference.isDialogShowing().put(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        mujiPreference.isDialogShowing().put(false);
    }

    private void layoutClick(final Dialog dialog) {
        dialog.findViewById(R.id.guide_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trace with two balloons: a tap at stage 0 hides balloon1, shows balloon2 and
                // sets the stage to 1; a tap at stage 1 equals length-1, so the stage becomes 2
                // and the dialog dismisses; a later tap matches neither branch and does nothing.
                if (mNowStage < mViewIdArr.length -1) {
                    dialog.findViewById(mViewIdArr[mNowStage]).setVisibility(View.INVISIBLE);
                    dialog.findViewById(mViewIdArr[mNowStage + 1]).setVisibility(View.VISIBLE);
                    mNowStage++;
                }
                else if (mNowStage == mViewIdArr.length -1){
                    mNowStage++;
                    dismiss();
                }
            }
        });
    }
}
