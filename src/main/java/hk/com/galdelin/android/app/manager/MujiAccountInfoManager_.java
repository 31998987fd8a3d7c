/*
 * Provides the account manager as one shared instance and moves each fetch onto a background
 * thread. getInstance_ builds it once from the application context, wires the API helper and calls
 * init. The override hands the base fetch to BackgroundExecutor, so the callback fires on that
 * worker thread.
 */
package hk.com.galdelin.android.app.manager;

import android.content.Context;

import hk.com.galdelin.android.app.helper.MujiApiHelper_;
import hk.com.galdelin.android.app.listener.AccountInfoCallback;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MujiAccountInfoManager_ extends MujiAccountInfoManager {
	private Context context_;
	private Object rootFragment_;

	private static MujiAccountInfoManager_ instance_;

	public static MujiAccountInfoManager_ getInstance_(Context context) {
		if (instance_ == null) {
			// Clears the current view-change notifier while the instance is built and restores it
			// afterwards, so building it does not attach to the notifier of a view being set up.
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
					.replaceNotifier(null);
			instance_ = new MujiAccountInfoManager_(context.getApplicationContext());
			instance_.init_();
			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}
		return instance_;
	}

	private MujiAccountInfoManager_(Context context) {
		context_ = context;
	}

	private MujiAccountInfoManager_(Context context, Object rootFragment) {
		context_ = context;
		rootFragment_ = rootFragment;
	}

	private void init_() {
		mApiHelper = MujiApiHelper_.getInstance_(context_, rootFragment_);
		init();
	}

	@Override
	public void accessAccountApiWithCallBack(
			final Context context, final AccountInfoCallback callback) {
		// Queued with no delay; any Throwable from the fetch is passed to the default
		// uncaught-exception handler.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					MujiAccountInfoManager_.super.accessAccountApiWithCallBack(context, callback);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}
}
