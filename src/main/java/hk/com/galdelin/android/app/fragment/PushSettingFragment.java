package hk.com.galdelin.android.app.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.helper.MujiApiHelper;
import hk.com.galdelin.android.app.ui.AlertDialogFragment;
import hk.com.galdelin.android.app.util.DialogUtil;
import hk.com.galdelin.android.app.util.MujiPreference_;

/**
 * Settings screen whose push and rotation toggles write straight to preferences. The location
 * toggle mirrors the system GPS state and can only send the user to system settings.
 */
public class PushSettingFragment extends Fragment implements AlertDialogFragment.OnAlertDialogClickListener {

    MujiPreference_ mujiPrefs;

    ToggleButton mPushToggleButton;

    ToggleButton mIdCardToggleButton;

    ToggleButton mPlaceToggleButton;

    MujiApiHelper mApiHelper;

    String providers;

    AlertDialogFragment alertDialogFragment = null;

    boolean isFirstHideDialog = true;

    void afterViews() {
        // If listeners are already attached, setChecked fires them on a state change, and they
        // write the same value back to preferences.
        mIdCardToggleButton.setChecked(mujiPrefs.isEnableRotate().get());
        mPushToggleButton.setChecked(mujiPrefs.isEnablePush().get());
    }

    void onTogglePushButton(CompoundButton button, boolean isChecked) {
        // apply() persists asynchronously. The new value is visible in memory at once.
        mujiPrefs.edit().isEnablePush().put(isChecked).apply();
    }

    void onToggleIdCardButton(CompoundButton button, boolean isChecked) {
        mujiPrefs.edit().isEnableRotate().put(isChecked).apply();
        if (isChecked) {
            // Unspecified lets the activity follow the device orientation. Off locks it to
            // portrait.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    void onTogglePlaceButton(CompoundButton button, boolean isChecked) {
        // The change that checkToggle's own setChecked fires only clears the flag and shows no
        // dialog; a tap then asks. While a dialog is open, alertDialogFragment is non-null, so no
        // second one opens.
        if (alertDialogFragment == null && !isFirstHideDialog) {
            alertDialogFragment = DialogUtil.showDialogWithCancel(this,
                    getString(R.string.open_location_settings), this);
        } else {
            isFirstHideDialog = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        checkToggle();
    }

    @Override
    public void onDialogClick(int which, String tag) {
        switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
            // Intent for device to GPS settings
            Intent gpsOptionsIntent = new Intent(
                    android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // Returning from system settings triggers onResume, which reads the GPS state again.
            startActivity(gpsOptionsIntent);
            break;
        default:
            // Any other button resets the toggle to the real GPS state.
            checkToggle();
            break;
        }
        // Cleared for every button so that a later toggle can open a new dialog.
        alertDialogFragment = null;
    }

    @Override
    public void onStop() {
        // Re-arms the flag so the change that checkToggle makes on coming back shows no dialog.
        isFirstHideDialog = true;
        super.onStop();
    }

    protected void checkToggle() {
        providers = Settings.Secure.getString(getActivity().getContentResolver(),
                Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        // Checked only when the allowed-provider list contains GPS_PROVIDER.
        if (providers.indexOf(LocationManager.GPS_PROVIDER, 0) < 0) {
            mPlaceToggleButton.setChecked(false);
        } else {
            mPlaceToggleButton.setChecked(true);
        }
        // Cleared also when setChecked changed nothing, so the user's first tap asks.
        isFirstHideDialog = false;
    }
}
