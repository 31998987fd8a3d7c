/*
 * Builds an AlertDialog whose message embeds url through a format string, and on yes starts an
 * ACTION_VIEW intent for the parsed url. url is a package-private field that has to be set before
 * onCreateDialog runs.
 */
package hk.com.galdelin.android.app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import hk.com.galdelin.android.app.R;

/**
 * Asks before an outside page leaves the app: "yes" opens url in the browser, "cancel" closes.
 */
public class OpenBrowserDialogFragment extends DialogFragment {

    String url;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.open_browser_confirm, url))
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_VIEW lets the platform pick the app for the url's scheme, usually
                        // a browser for http or https.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
