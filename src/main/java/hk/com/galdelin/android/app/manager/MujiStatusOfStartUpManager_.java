/*
 * Provides the startup manager as one shared instance, runs checkVersion on a background thread
 * and shows its dialogs on the UI thread. init_ creates the preference store and API helper from
 * the application context. That context is not a FragmentActivity, so mActivity stays unset and
 * only a warning is logged; setRootContext must therefore come before checkVersion. The success
 * and error callbacks run on the background worker, not on the UI thread.
 */
package hk.com.galdelin.android.app.manager;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import hk.com.galdelin.android.app.helper.MujiApiHelper_;
import hk.com.galdelin.android.app.util.MujiPreference_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MujiStatusOfStartUpManager_ extends MujiStatusOfStartUpManager {
	private Context context_;
	private Object rootFragment_;

	private static MujiStatusOfStartUpManager_ instance_;

	public static MujiStatusOfStartUpManager_ getInstance_(Context context) {
		if (instance_ == null) {
			// Clears the current view-change notifier while the instance is built and restores it
			// afterwards.
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
			instance_ = new MujiStatusOfStartUpManager_(context.getApplicationContext());
			instance_.init_();
			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}
		return instance_;
	}

	private MujiStatusOfStartUpManager_(Context context) {
		context_ = context;
	}

	private MujiStatusOfStartUpManager_(Context context, Object rootFragment) {
		context_ = context;
		rootFragment_ = rootFragment;
	}

	private void init_() {
		mujiPreference = new MujiPreference_(context_);
		mApiHelper = MujiApiHelper_.getInstance_(context_, rootFragment_);
		if (context_ instanceof FragmentActivity) {
			mActivity = (FragmentActivity) context_;
		} else {
			Log.w("MujiStatusOfStartUpMana", "Due to Context class " + context_.getClass().getSimpleName() + ", the @RootContext FragmentActivity won't be populated");
		}
		// Runs last, once every field set here is in place.
		afterInject();
	}

	@Override
	void showUpdate() {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				MujiStatusOfStartUpManager_.super.showUpdate();
			}
		}, 0L);
	}

	@Override
	void showNotification() {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				MujiStatusOfStartUpManager_.super.showNotification();
			}
		}, 0L);
	}

	@Override
	public void checkVersion() {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					MujiStatusOfStartUpManager_.super.checkVersion();
				} catch (Throwable e) {
					// Any Throwable from the check is passed to the default uncaught-exception
					// handler.
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}
}
