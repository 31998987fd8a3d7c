/*
 * Subclass of RestoreMujiCardFragment that fills in its fields and moves its work onto the right
 * threads. onCreate sets the preference wrapper, the manager and helper singletons and the
 * isFirstRestore argument. onCreateView keeps the root view, and onViewCreated triggers
 * onViewChanged, which looks up the card input, birthday text, restore button and progress view,
 * attaches listeners and finally calls init. updateAccountInfo runs on a background executor,
 * while setAccountInfoResult, setErrorDialog and progress are posted to the UI thread. Because of
 * this, the parent's network code can call them directly from its worker thread.
 */
package hk.com.galdelin.android.app.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.helper.MujiApiHelper_;
import hk.com.galdelin.android.app.manager.MujiAccountInfoManager_;
import hk.com.galdelin.android.app.manager.MujiStatusOfStartUpManager_;
import hk.com.galdelin.android.app.model.api.GetAccountInfoExResponse;
import hk.com.galdelin.android.app.util.MujiPreference_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RestoreMujiCardFragment_
    extends RestoreMujiCardFragment
    implements HasViews, OnViewChangedListener, BeanHolder
{

    /**
     * Key shared by FragmentBuilder_ when it writes isFirstRestore and by injectFragmentArguments_
     * when it reads it back.
     */
    public final static String IS_FIRST_RESTORE_ARG = "isFirstRestore";
    /**
     * Made the current static notifier during onCreate so that init_ registers this fragment with
     * it; onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view for internalFindViewById, which returns null before onCreateView and after
     * onDestroyView.
     */
    private View contentView_;
    private Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap wraps init_ so that the registration inside it reaches this fragment's
        // notifier; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public<T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent's onCreateView takes priority; otherwise
        // fragment_restore_mujicard is inflated without being attached to container.
        View viewNew = super.onCreateView(inflater, container, savedInstanceState);
        if (viewNew!= null) {
            contentView_ = viewNew;
        } else {
            contentView_ = inflater.inflate(R.layout.fragment_restore_mujicard, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references so the old hierarchy can be freed; onViewChanged sets them
        // again when a new view is created.
        contentView_ = null;
        this.mMujiCardNoInput = null;
        this.mBirthTextView = null;
        this.mRegistAccountButton = null;
        this.mProgressView = null;
    }

    private void init_(Bundle savedInstanceState) {
        // The preferences are built before the arguments are read, so they are ready when the
        // parent's onCreate runs after init_.
        mMujiPreference = new MujiPreference_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        statusOfStartUpManager = MujiStatusOfStartUpManager_.getInstance_(getActivity());
        mApiHelper = MujiApiHelper_.getInstance_(getActivity(), this);
        mMujiAccountInfoManager = MujiAccountInfoManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static RestoreMujiCardFragment_.FragmentBuilder_ builder() {
        return new RestoreMujiCardFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @SuppressWarnings("unchecked")
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups return null if the layout lacks the id; the field keeps the null, while the
        // listener blocks below skip wiring.
        mMujiCardNoInput = hasViews.internalFindViewById(R.id.restore_mujicard_edit_no_input);
        mBirthTextView = hasViews.internalFindViewById(R.id.restore_mujicard_textview_birth_select);
        mRegistAccountButton = hasViews.internalFindViewById(R.id.restore_mujicard_btn_regist);
        mProgressView = hasViews.internalFindViewById(R.id.main_progress_view);
        {
            View view = hasViews.internalFindViewById(R.id.restore_mujicard_layout_birth_select);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        selectBirthClicked();
                    }

                }
                );
            }
        }
        {
            // Same view as mRegistAccountButton. Attaching the click listener makes the view
            // clickable, which is why init must run afterwards.
            View view = hasViews.internalFindViewById(R.id.restore_mujicard_btn_regist);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        registAccountClicked();
                    }

                }
                );
            }
        }
        {
            TextView view = hasViews.internalFindViewById(R.id.restore_mujicard_edit_no_input);
            if (view!= null) {
                // Only onTextChanged is forwarded, so the button state is rechecked on every edit
                // of the card number.
                view.addTextChangedListener(new TextWatcher() {


                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        editViewTextChangeMujicard();
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }

                }
                );
            }
        }
        // init runs after the listeners are attached, so editViewTextCheck can reset the button to
        // unclickable after setOnClickListener made it clickable.
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            // Without this key, isFirstRestore keeps its default of false, which sends the success
            // dialog to the passport link.
            if (args.containsKey(IS_FIRST_RESTORE_ARG)) {
                isFirstRestore = args.getBoolean(IS_FIRST_RESTORE_ARG);
            }
        }
    }

    @Override
    void  setAccountInfoResult(final GetAccountInfoExResponse getAccountInfoResponse) {
        // Posted to the UI thread because updateAccountInfo calls it from the background task, and
        // it touches views and shows dialogs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RestoreMujiCardFragment_.super.setAccountInfoResult(getAccountInfoResponse);
            }

        }
        , 0);
    }

    @Override
    void  setErrorDialog(final String message, final String title) {
        // UI-thread hop so the error dialogs can be shown from the background updateAccountInfo.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RestoreMujiCardFragment_.super.setErrorDialog(message, title);
            }

        }
        , 0);
    }

    @Override
    void  progress(final boolean isShow) {
        // progress is called from the background thread both before and after the request; posting
        // it keeps the view changes and the ProgressManager calls on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RestoreMujiCardFragment_.super.progress(isShow);
            }

        }
        , 0);
    }

    @Override
    void  updateAccountInfo() {
        // The click handler returns at once and the parent's updateAccountInfo, including the
        // blocking API call, runs on the BackgroundExecutor. A Throwable goes to the default
        // uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    RestoreMujiCardFragment_.super.updateAccountInfo();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder <FragmentBuilder_, RestoreMujiCardFragment>
    {


        @Override
        public RestoreMujiCardFragment build() {
            // Builds the subclass, so the wiring and thread hops above apply; the arguments from
            // isFirstRestore become the fragment's arguments.
            RestoreMujiCardFragment_ fragment_ = new RestoreMujiCardFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ isFirstRestore(boolean isFirstRestore) {
            args.putBoolean(IS_FIRST_RESTORE_ARG, isFirstRestore);
            return this;
        }

    }

}
