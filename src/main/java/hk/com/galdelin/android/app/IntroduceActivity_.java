/*
 * Wraps IntroduceActivity so that its dependencies, views and threading are in place before the
 * parent's logic uses them. onCreate makes this instance's view notifier current, fills the
 * preference and the singleton helpers, lets the parent create, and puts the old notifier back. It
 * then sets activity_introduce, which reaches onViewChanged to bind the header, indicator,
 * container and next button, and to start initConfig. Registration runs as a background task,
 * while its success, progress changes and incoming messages are posted back to the main thread.
 * The nested builder chooses which caller starts the screen, so the result returns to that caller.
 */
package hk.com.galdelin.android.app;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import hk.com.galdelin.android.app.helper.MujiApiHelper_;
import hk.com.galdelin.android.app.manager.MujiAccountInfoManager_;
import hk.com.galdelin.android.app.msg.BaseMessage;
import hk.com.galdelin.android.app.msg.MessageCenter_;
import hk.com.galdelin.android.app.util.MujiPreference_;
import hk.com.galdelin.android.app.view.IndicatorView;
import hk.com.galdelin.android.app.view.MujiViewPager;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that injects the preference and beans, binds the views and the next button, runs
 * initConfig after the views, registers off the main thread and brings its results back on it.
 * Start it through intent(...).
 */
public final class IntroduceActivity_ extends IntroduceActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Collects the listener registered in init_; notifyViewChanged on it is what turns each
     * setContentView call into an onViewChanged pass.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean, keyed by class; a later put for the same class replaces the
     * earlier bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one so the registration inside init_ lands on
        // it; the returned notifier is restored after super.onCreate so other components are not
        // routed here.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so pref and the helper beans are already set when the
        // parent's onCreate uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // Still reaches onViewChanged after the swap is undone, because the listener was already
        // added to onViewChangedNotifier_; view fields are only bound from this call on.
        setContentView(R.layout.activity_introduce);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: a view of another type fails with ClassCastException only where
        // the result is assigned, and an id missing from the layout yields null.
        return ((T)(findViewById(id)));
    }

    private void init_(Bundle savedInstanceState) {
        pref = new MujiPreference_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mApiHelper = MujiApiHelper_.getInstance_(this, null);
        messageCenter = MessageCenter_.getInstance_(this);
        mMujiAccountInfoManager = MujiAccountInfoManager_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so any later setContentView call rebinds the fields, adds a new
        // click listener and runs initConfig again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntroduceActivity_.IntentBuilder_ intent(Context context) {
        return new IntroduceActivity_.IntentBuilder_(context);
    }

    public static IntroduceActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new IntroduceActivity_.IntentBuilder_(fragment);
    }

    public static IntroduceActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntroduceActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // Gives null when no bean was put for that class.
        return ((T)(beans_.get(beanClass)));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mIntroduceHeader = hasViews.internalFindViewById(R.id.intro_header);
        mPageIndicator = hasViews.internalFindViewById(R.id.intro_page_indicator);
        container = hasViews.internalFindViewById(R.id.container);
        mNextBtn = hasViews.internalFindViewById(R.id.intro_next_btn);
        // Skipped when the layout has no intro_next_btn, leaving the field null and no click
        // handler set.
        if (mNextBtn!= null) {
            mNextBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    IntroduceActivity_.this.onNextBtnDown();
                }

            }
            );
        }
        // Called last so initConfig sees every view field already assigned, including any left
        // null.
        initConfig();
    }

    /**
     * The registration call is synchronous, so it runs on BackgroundExecutor.
     */
    @Override
    void registAccountContinue(final boolean permissionAccounts) {
        // Queued with no delay; this method returns at once, before registration has run.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    IntroduceActivity_.super.registAccountContinue(permissionAccounts);
                } catch (Throwable e) {
                    // Any failure, errors included, goes to the process's default
                    // uncaught-exception handler instead of ending silently on the executor's
                    // thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void onRegisterResultSuccess() {
        // The account-info callback arrives on a background thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                IntroduceActivity_.super.onRegisterResultSuccess();
            }

        }, 0L);
    }

    @Override
    protected void progress(final boolean isShow) {
        // Always posted rather than run inline, so progress(true) called from the main thread
        // takes effect only after the current work returns, in order with other posted calls.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                IntroduceActivity_.super.progress(isShow);
            }

        }, 0L);
    }

    @Override
    public void getMessage(final BaseMessage msg) {
        // MSG_CTL_SHOP_LOAD_FINISH is sent from the shop-sync service's worker thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                IntroduceActivity_.super.getMessage(msg);
            }

        }, 0L);
    }

    /**
     * Remembers which kind of caller it was built from so startForResult can start the screen
     * through that same caller.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntroduceActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, IntroduceActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity is the context the intent is built with; the fragment itself
            // is kept for starting.
            super(fragment.getActivity(), IntroduceActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), IntroduceActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Checked in this order: support fragment, framework fragment, activity context, then
            // any other context. The last case starts without a request code, so no result comes
            // back.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Wraps the context for calls chained after the start.
            return new PostActivityStarter(context);
        }

    }

}
