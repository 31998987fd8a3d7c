/*
 * Subclass of ImportantNoticeActivity that injects its preference and API helper, binds views and
 * click handlers, delays the button unlock and provides intent builders. onCreate makes this
 * instance's notifier current while init_ creates the preference, registers the listener and gets
 * the MujiApiHelper_ instance, then restores the old notifier and sets the notice layout. Setting
 * the content fires onViewChanged, which fills the id and PIN text views, routes the mail and
 * start buttons to mailBtnClicked and startBtnClicked, and then calls afterViews. unlockBtn is
 * sent through BackgroundExecutor so the flag clears one second after a mail tap.
 */
package hk.com.galdelin.android.app;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import hk.com.galdelin.android.app.helper.MujiApiHelper_;
import hk.com.galdelin.android.app.util.MujiPreference_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ImportantNoticeActivity_ extends ImportantNoticeActivity implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping notifiers around init_ attaches the listener to this activity's own notifier;
        // restoring afterwards leaves the shared static slot unchanged.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // The layout is set after super.onCreate, so the injected preference already exists but
        // the text views stay null until this call runs onViewChanged.
        setContentView(R.layout.activity_important_notice);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return ((T)(findViewById(id)));
    }

    private void init_(Bundle savedInstanceState) {
        // Created before afterViews can run, because afterViews reads the barcode number and PIN
        // from it.
        mujiPreference = new MujiPreference_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mApiHelper = MujiApiHelper_.getInstance_(this, null);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    public static ImportantNoticeActivity_.IntentBuilder_ intent(Context context) {
        return new ImportantNoticeActivity_.IntentBuilder_(context);
    }

    public static ImportantNoticeActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ImportantNoticeActivity_.IntentBuilder_(fragment);
    }

    public static ImportantNoticeActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ImportantNoticeActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return ((T)(beans_.get(beanClass)));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mRestoreId = hasViews.internalFindViewById(R.id.settings_restore_id);
        mRestorePin = hasViews.internalFindViewById(R.id.settings_restore_pin);
        View view_mail_button = hasViews.internalFindViewById(R.id.mail_button);
        View view_start_button = hasViews.internalFindViewById(R.id.start_button);
        // A button absent from the layout is left without a handler, and no error is raised.
        if (view_mail_button!= null) {
            view_mail_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ImportantNoticeActivity_.this.mailBtnClicked();
                }

            }
            );
        }
        if (view_start_button!= null) {
            view_start_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ImportantNoticeActivity_.this.startBtnClicked();
                }

            }
            );
        }
        // Runs last, after both text views are assigned, because afterViews writes to them.
        afterViews();
    }

    @Override
    void unlockBtn() {
        // The task has a 1000 ms delay and empty id and serial, so the reset runs on a background
        // thread a second later; until then isBtnClicked stays true and further mail taps return
        // early.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 1000, "") {

            @Override
            public void execute() {
                try {
                    // Calls the parent's unlockBtn directly; calling this.unlockBtn would schedule
                    // itself again every second without end.
                    ImportantNoticeActivity_.super.unlockBtn();
                } catch (Throwable e) {
                    // A failure goes to the default uncaught handler as if thrown on this thread,
                    // rather than being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ImportantNoticeActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ImportantNoticeActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ImportantNoticeActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ImportantNoticeActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Same launch order as the other builders: support fragment (without options),
            // framework fragment, Activity context, then a plain start that ignores requestCode.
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
            return new PostActivityStarter(context);
        }

    }

}
