package hk.com.galdelin.android.app.fragment;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import hk.com.galdelin.android.app.util.CommonUtil;
import hk.com.galdelin.android.app.util.MujiPreference_;

/**
 * Shows the member's stored ID (grouped for reading) and PIN, the pair that restores the account
 * on another device.
 */
public class ConfirmIdPinFragment extends Fragment {

    MujiPreference_ mujiPreference;

    TextView mIdText;

    TextView mPinText;

    void afterViews() {
        mIdText.setText(CommonUtil.formatBarcodeStr(mujiPreference.barcodeNo().get()));
        mPinText.setText(mujiPreference.barcodePin().get());
    }
}
