/*
 * Subclass that fills the injected fields from a Context and moves the annotated methods onto
 * their threads. The UI-thread methods post the superclass body through UiThreadExecutor, and the
 * background methods queue it on BackgroundExecutor. Every getInstance_ call builds a new
 * instance. init_ sets the preferences, gender ids and helpers before calling init, so the
 * Facebook callback is registered only once those fields exist.
 */
package hk.com.galdelin.android.app.helper;

import android.content.Context;
import android.content.res.Resources;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.manager.MujiAccountInfoManager_;
import hk.com.galdelin.android.app.model.api.GetAccountInfoResponse;
import hk.com.galdelin.android.app.util.MujiPreference_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class FacebookLoginHelper_
    extends FacebookLoginHelper
{

    private Context context_;
    /**
     * Passed on to the API helper; it stays null when the single-argument constructor is used.
     */
    private Object rootFragment_;

    private FacebookLoginHelper_(Context context) {
        context_ = context;
        init_();
    }

    private FacebookLoginHelper_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static FacebookLoginHelper_ getInstance_(Context context) {
        return new FacebookLoginHelper_(context);
    }

    public static FacebookLoginHelper_ getInstance_(Context context, Object rootFragment) {
        return new FacebookLoginHelper_(context, rootFragment);
    }

    /**
     * The gender ids come from resources here, so they follow the current Context's configuration.
     */
    private void init_() {
        Resources resources_ = context_.getResources();
        mujiPrefs = new MujiPreference_(context_);
        mGenderIds = resources_.getIntArray(R.array.gender_ids);
        mApiHelper = MujiApiHelper_.getInstance_(context_, rootFragment_);
        mMujiAccountInfoManager = MujiAccountInfoManager_.getInstance_(context_);
        accountInfoManager = MujiAccountInfoManager_.getInstance_(context_);
        init();
    }

    /**
     * Swaps the Context and reruns init_, which rebuilds every field and calls init again. That
     * creates and registers a new CallbackManager, while rootFragment_ is kept.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Posts the body to the main thread with an empty id and no delay, so it may run after the
     * caller has returned.
     */
    void updateResult(final GetAccountInfoResponse body) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FacebookLoginHelper_.super.updateResult(body);
            }

        }
        , 0L);
    }

    void updateAccountError(final boolean isError) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FacebookLoginHelper_.super.updateAccountError(isError);
            }

        }
        , 0L);
    }

    void restoreResultError(final boolean isRetry) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FacebookLoginHelper_.super.restoreResultError(isRetry);
            }

        }
        , 0L);
    }

    void restoreResultSuccess() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FacebookLoginHelper_.super.restoreResultSuccess();
            }

        }
        , 0L);
    }

    void updateAccountInfo() {
        // Queues the body with an empty id and serial and no delay. Any Throwable is handed to the
        // default uncaught-exception handler instead of staying inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    FacebookLoginHelper_.super.updateAccountInfo();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    void restoreAccount(final String id) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    FacebookLoginHelper_.super.restoreAccount(id);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    void loadUserImg(final String url) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    FacebookLoginHelper_.super.loadUserImg(url);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
