package hk.com.galdelin.android.app.manager;

import android.content.Context;

/**
 * Holds one shared dialog. show does nothing while that dialog is showing, and dismiss clears it
 * only if it is showing.
 */
public class ProgressManager {

	static CustomProgressDialog dialog;

	public static void show(Context context) {
		if ((dialog == null || !dialog.isShowing()) && context != null) {
			dialog = new CustomProgressDialog(context);
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	public static void dismiss() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
		}
	}
}
