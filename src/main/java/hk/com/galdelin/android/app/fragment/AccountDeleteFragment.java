/*
 * Screen for deleting the user's account, where the delete button only acts while the confirm
 * checkbox is ticked and then opens a confirmation dialog with this fragment as target. Confirming
 * runs deleteAccount off the main thread. A zero result code clears stored login data and opens
 * the introduce screen, and a missing response shows a network error. The AccountDeleteFragment_
 * subclass binds the views and moves the @Background and @UiThread methods onto their threads.
 */
package hk.com.galdelin.android.app.fragment;

import android.widget.Button;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import hk.com.galdelin.android.app.IntroduceActivity_;
import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.helper.MujiApiHelper;
import hk.com.galdelin.android.app.model.api.MujiApiResponse;
import hk.com.galdelin.android.app.ui.DeleteAccountDialog;
import hk.com.galdelin.android.app.ui.DeleteAccountDialog_;
import hk.com.galdelin.android.app.util.DialogUtil;
import hk.com.galdelin.android.app.util.MujiPreference_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;

@EFragment(R.layout.fragment_side_menu_account_delete)
public class AccountDeleteFragment extends Fragment implements DeleteAccountDialog.OnDeleteAccountDialogClickListener {
    @ViewById(R.id.select)
    CheckBox select;
    @ViewById(R.id.delete_button)
    Button deleteButton;
    @Pref
    MujiPreference_ mujiPreference;
    @Bean
    MujiApiHelper mApiHelper;

    @AfterViews
    void afterViews() {
        getActivity().getActionBar().hide();
    }

    /**
     * Only recolors the button, red when ticked and light gray when not; the button stays
     * clickable, so onDeleteButton checks the box again.
     */
    @Click(R.id.select)
    void onSelect() {
        if (select.isChecked()) {
            deleteButton.setBackgroundColor(getResources().getColor(R.color.textcolor_red));
        } else {
            deleteButton.setBackgroundColor(getResources().getColor(R.color.light_gray));
        }
    }

    @Click(R.id.delete_button)
    void onDeleteButton() {
        if (select.isChecked()) {
            // Setting this fragment as target is how the dialog can find it, and this fragment
            // implements the dialog's click listener.
            DeleteAccountDialog dialog = DeleteAccountDialog_.builder().build();
            dialog.setTargetFragment(this, 0);
            dialog.show(getFragmentManager(), "DeleteAccountDialog");
        }
    }

    @Override
    public void onDeleteAccount() {
        deleteAccount();
    }

    /**
     * Runs off the main thread through the subclass. A missing response or body shows the network
     * error, while a body with a non-zero result code does nothing further.
     */
    @Background
    void deleteAccount() {
        ResponseEntity<MujiApiResponse> resOp = mApiHelper.deleteAccount();

        // success api
        if (resOp != null && resOp.hasBody()) {
            MujiApiResponse response = resOp.getBody();
            if (response.getResultCode(getContext()) == 0) {
                removeData();
            }
        } else {
            // error_app_alert
            errorAlert();
        }
    }

    @UiThread
    void removeData() {
        // Clears barcode number, PIN and introduce version before opening the introduce screen,
        // which opens only while the screen is still there.
        mujiPreference.edit().barcodeNo().remove().barcodePin().remove().introduceVersion().remove().apply();
        if (getActivity() != null) {
            IntroduceActivity_.intent(getActivity()).start();
        }
    }

    @UiThread
    void errorAlert() {
        // Both checks stop the dialog once the view is destroyed or the fragment has left its
        // activity, since the result can arrive after either.
        if (getView() == null) {
            return;
        }

        if (getActivity() == null) {
            return;
        }

        DialogUtil.showDialog(this, getString(R.string.network_error));
    }
}
