/*
 * Provides the error handler as one shared instance whose dialogs are always shown on the UI
 * thread. getInstance_ builds it once from the application context, which stays in mContext until
 * isApiSuccess replaces it. setErrorDialog posts the base method to the UI thread with no delay.
 */
package hk.com.galdelin.android.app.manager;

import android.content.Context;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MujiApiErrorActionManager_ extends MujiApiErrorActionManager {
	private Context context_;
	private Object rootFragment_;

	private static MujiApiErrorActionManager_ instance_;

	public static MujiApiErrorActionManager_ getInstance_(Context context) {
		if (instance_ == null) {
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
					.replaceNotifier(null);
			instance_ = new MujiApiErrorActionManager_(context.getApplicationContext());
			instance_.init_();
			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}
		return instance_;
	}

	private MujiApiErrorActionManager_(Context context) {
		context_ = context;
	}

	private MujiApiErrorActionManager_(Context context, Object rootFragment) {
		context_ = context;
		rootFragment_ = rootFragment;
	}

	private void init_() {
		mContext = context_;
	}

	@Override
	void setErrorDialog(final String message) {
		// mContext is read when the posted task runs, not when it is posted, so a later
		// isApiSuccess call in between changes where the dialog goes.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				MujiApiErrorActionManager_.super.setErrorDialog(message);
			}
		}, 0L);
	}
}
