/*
 * Shows the stored barcode number and PIN so the user can keep them, lets them send both by mail
 * through a chooser, and moves on to the main screen. Its view fields, preference and API helper
 * are filled in by ImportantNoticeActivity_ before afterViews runs.
 */
package hk.com.galdelin.android.app;

import android.content.Intent;
import android.content.res.Configuration;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import hk.com.galdelin.android.app.helper.MujiApiHelper;
import hk.com.galdelin.android.app.util.CommonUtil;
import hk.com.galdelin.android.app.util.MujiPreference_;

public class ImportantNoticeActivity extends FragmentActivity {

    private static final int COPY_IDS = 0;
    private String mCurrentId;
    private String mCurrentPIN;

    TextView mRestoreId;

    TextView mRestorePin;


    boolean isBtnClicked = false; // avoid double click

    MujiApiHelper mApiHelper;

    MujiPreference_ mujiPreference;

    void afterViews() {
        getActionBar().hide();

        // Read once here; mailBtnClicked sends these cached values, not any later preference
        // state.
        mCurrentId = mujiPreference.barcodeNo().get();
        mCurrentPIN = mujiPreference.barcodePin().get();
        mRestoreId.setText(CommonUtil.formatBarcodeStr(mCurrentId));
        mRestorePin.setText(mCurrentPIN);
    }

    void mailBtnClicked() {

        if (isBtnClicked)
            return;
        isBtnClicked = true;

        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");

        // The number fills the first format argument of mail_body and the PIN the second.
        String mail_body = getString(R.string.mail_body, mCurrentId, mCurrentPIN);
        intent.putExtra(Intent.EXTRA_TEXT, mail_body);
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.mail_title));

        startActivityForResult(Intent.createChooser(intent, getString(R.string.settings_restore_mailer_select)), COPY_IDS);
        // The override in ImportantNoticeActivity_ defers this reset by one second, which is what
        // makes the guard above block a quick second tap.
        unlockBtn();
    }

    // run after a delay in the generated subclass
    void unlockBtn() {
        isBtnClicked = false;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    void startBtnClicked() {
        MainActivity_.intent(this).start();
        // Finishing removes this screen from the back stack, so Back from the main screen does not
        // return here.
        finish();
    }

}
