/*
 * Full-screen notice that shows the member ID and PIN kept in preferences and offers ways to act
 * on them. It links to a help page in a modal web view, shares both values through a send chooser,
 * opens a sign-up screen, stores a notice toggle as the inverse of its checkbox, and has an OK
 * button that dismisses. onCreateDialog sets the layout and then wires each control through one
 * helper, and the ID and PIN captured by setIdPin are the values the mail text later uses. As with
 * the other dialogs, the shared showing flag is raised after injection and cleared, with any
 * orientation lock, in onDestroy.
 */
package hk.com.galdelin.android.app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import hk.com.galdelin.android.app.ModalActivity_;
import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.fragment.InfoWebViewFragment_;
import hk.com.galdelin.android.app.fragment.SignUpSettingsFragment_;
import hk.com.galdelin.android.app.manager.MujiAccountInfoManager;
import hk.com.galdelin.android.app.util.CommonUtil;
import hk.com.galdelin.android.app.util.MujiPreference_;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment
public class ImportantNoticeDialogFragment extends DialogFragment {

    /**
     * Checked by the mail button: while true, a tap returns without sending; unlockBtn resets it.
     */
    boolean isBtnClicked = false;

    @Pref
    MujiPreference_ mujiPreference;

    @Bean
    MujiAccountInfoManager accountInfoManager;

    private String mCurrentId;
    private String mCurrentPIN;

    /**
     * Request code passed with the chooser launch.
     */
    private static final int COPY_IDS = 0;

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

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity());
        // The feature request must come before setContentView, since the platform rejects it
        // afterwards.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        dialog.setContentView(R.layout.dialog_fragment_important_notice);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Each helper looks up its view in the layout just set, so all of them must run after
        // setContentView; setIdPin fills the two fields the mail handler reads at tap time.
        infoTextClicked(dialog);
        setIdPin(dialog);
        mailButonClicked(dialog);
        facebookButtonClicked(dialog);
        showImportantNoticeCheckboxClicked(dialog);
        okButtonClicked(dialog);

        return dialog;
    }

    private void infoTextClicked(final Dialog dialog) {
        dialog.findViewById(R.id.dialog_important_notice_text_info).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String url;
                        // The language preference is read at tap time and picks either the English
                        // page or the default page.
                        if (mujiPreference.isUsingEnglish().get()) {
                            url = "https://www.store.example/hk-en/passport/member_passport/IDPIN.html";
                        } else {
                            url = "https://www.store.example/hk/passport/member_passport/IDPIN.html";
                        }

                        // Opens the page in a modal activity hosting the web view fragment,
                        // without dismissing this dialog.
                        ModalActivity_.intent(getActivity())
                                .fragmentClass(InfoWebViewFragment_.class)
                                .url(url)
                                .modalTitle(
                                        getString(R.string.dialog_important_notice_now_id_pin_save))
                                .start();
                    }
                });
    }

    private void setIdPin(final Dialog dialog) {
        // The displayed ID is passed through CommonUtil.formatBarcodeStr, while the raw value is
        // kept for the mail body; the PIN is shown as stored.
        mCurrentId = mujiPreference.barcodeNo().get();
        ((TextView)dialog.findViewById(R.id.settings_restore_id)).setText(
                CommonUtil.formatBarcodeStr(mCurrentId));

        mCurrentPIN = mujiPreference.barcodePin().get();
        ((TextView)dialog.findViewById(R.id.settings_restore_pin)).setText(mCurrentPIN);

    }

    private void mailButonClicked(final Dialog dialog) {
        dialog.findViewById(R.id.dialog_important_notice_button_mail).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (isBtnClicked) {
                            return;
                        }

                        // Intent to select suitable app to handle sending.
                        Intent emailIntent = new Intent(Intent.ACTION_SEND);
                        // Plain-text send whose subject and body come from string resources, with
                        // the raw ID and then the PIN as the body's format arguments; the chooser
                        // makes the user pick a sending app each time.
                        emailIntent.setType("text/plain");
                        emailIntent.putExtra(
                                Intent.EXTRA_TEXT,
                                getString(R.string.mail_body, mCurrentId, mCurrentPIN));
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.mail_title));
                        startActivityForResult(
                                Intent.createChooser(emailIntent, getString(R.string.settings_restore_mailer_select)),
                                COPY_IDS);
                        isBtnClicked = true;
                        unlockBtn();
                    }
                });
    }

    private void facebookButtonClicked(Dialog dialog) {
        dialog.findViewById(R.id.sign_up_button).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Opens the sign-up settings screen in a modal titled with the side-menu
                        // sign-up string; this dialog stays open.
                        ModalActivity_
                                .intent(getActivity())
                                .fragmentClass(SignUpSettingsFragment_.class)
                                .modalTitle(
                                        getResources().getString(R.string.side_menu_sign_up))
                                .start();
                    }
                });
    }

    private void showImportantNoticeCheckboxClicked(Dialog dialog) {
        final CheckBox showImportantNoticeCheckbox = (CheckBox)dialog.findViewById(R.id.dialog_important_notice_checkbox_show);
        // Taps on the box itself are disabled, so it changes only through the row's listener
        // below, which keeps the box and the preference in step.
        showImportantNoticeCheckbox.setClickable(false);
        View view = dialog.findViewById(R.id.dialog_important_notice_show);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImportantNoticeCheckbox.setChecked(!showImportantNoticeCheckbox.isChecked());
                // The stored value is the inverse of the box: starting unchecked, a tap checks it
                // and saves isShowImportantNotice as false. apply writes asynchronously.
                mujiPreference.edit().isShowImportantNotice().put(!showImportantNoticeCheckbox.isChecked()).apply();
            }
        });
    }

    void unlockBtn() {
        isBtnClicked = false;
    }

    private void okButtonClicked(final Dialog dialog) {
        dialog.findViewById(R.id.dialog_important_notice_button_ok).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Dismissing removes the fragment, and its onDestroy then clears the
                        // showing flag.
                        dismiss();
                    }
                });
    }

}
