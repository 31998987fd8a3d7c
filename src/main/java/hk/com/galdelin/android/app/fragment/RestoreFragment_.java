/*
 * Subclass of RestoreFragment that fills in its fields and moves some of its methods onto other
 * threads. onCreate sets the preferences, the helper and manager singletons and the
 * bindResultModel and isFirstRestore arguments. onCreateView keeps the root view, and
 * onViewCreated fires the notifier so that onViewChanged can look up the inputs and button, attach
 * click and text listeners, and then call afterViews. dissProgress and updateBarCodePing are
 * posted to the UI thread, while both restoreAccount variants and restoreResult run on a
 * background executor. FragmentBuilder_ writes the two arguments into the Bundle that
 * injectFragmentArguments_ reads back, so both sides depend on the same key constants.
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
import hk.com.galdelin.android.app.helper.FacebookLoginHelper_;
import hk.com.galdelin.android.app.helper.MujiApiHelper_;
import hk.com.galdelin.android.app.manager.MujiAccountInfoManager_;
import hk.com.galdelin.android.app.manager.MujiStatusOfStartUpManager_;
import hk.com.galdelin.android.app.model.BindResultModel;
import hk.com.galdelin.android.app.model.api.GetAccountInfoResponse;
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

public final class RestoreFragment_
    extends RestoreFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Argument keys used by FragmentBuilder_ when it writes the Bundle and by
     * injectFragmentArguments_ when it reads it; changing one side alone makes the value silently
     * disappear.
     */
    public final static String BIND_RESULT_MODEL_ARG = "bindResultModel";
    public final static String IS_FIRST_RESTORE_ARG = "isFirstRestore";
    /**
     * Per-instance notifier. onCreate makes it the current static notifier so that
     * registerOnViewChangedListener in init_ registers with it, and onViewCreated later fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view from onCreateView. internalFindViewById returns null while this is null, which is
     * the case before onCreateView and after onDestroyView.
     */
    private View contentView_;
    /**
     * Backing map for getBean and putBean, with one bean per class key; a second put for the same
     * class replaces the first.
     */
    private Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap has to wrap init_, because init_ registers this fragment with whichever
        // notifier is current; putting the previous notifier back afterwards leaves any outer
        // registration untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // init_ runs before super.onCreate, so injected fields and arguments are already set when
        // the parent's onCreate runs.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public<T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        // Unchecked cast, so T is chosen by the caller's target. Assigning the result to a field
        // of the wrong view type throws ClassCastException there, not here.
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent's onCreateView takes priority. Only when it returns null
        // is fragment_side_menu_restore inflated, without being attached to container.
        View viewNew = super.onCreateView(inflater, container, savedInstanceState);
        if (viewNew!= null) {
            contentView_ = viewNew;
        } else {
            contentView_ = inflater.inflate(R.layout.fragment_side_menu_restore, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and the view fields lets the old hierarchy be released while the
        // fragment instance lives on; the next onViewChanged looks them up again.
        contentView_ = null;
        this.mRestoreIdInput = null;
        this.mRestorePinInput = null;
        this.mRegistAccountButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        mujiPrefs = new MujiPreference_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        mApiHelper = MujiApiHelper_.getInstance_(getActivity(), this);
        mMujiAccountInfoManager = MujiAccountInfoManager_.getInstance_(getActivity());
        statusOfStartUpManager = MujiStatusOfStartUpManager_.getInstance_(getActivity());
        facebookLoginHelper = FacebookLoginHelper_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged only after onCreateView has set contentView_, so the lookups there
        // can find the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static RestoreFragment_.FragmentBuilder_ builder() {
        return new RestoreFragment_.FragmentBuilder_();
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
        // Any lookup returns null if the layout lacks that id. The blocks below check for null
        // before attaching listeners, but these field assignments keep the null.
        mRestoreIdInput = hasViews.internalFindViewById(R.id.settings_restore_id_input);
        mRestorePinInput = hasViews.internalFindViewById(R.id.settings_restore_pin_input);
        mRegistAccountButton = hasViews.internalFindViewById(R.id.restore_mujicard_btn_regist);
        {
            // The social button and mRegistAccountButton are wired in the same block: the latter
            // calls restoreBtnClicked and the former restoreSocialClick.
            View view = hasViews.internalFindViewById(R.id.restore_btn_social);
            if (mRegistAccountButton != null) {
                mRegistAccountButton.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        restoreBtnClicked();
                    }

                }
                );
            }
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        restoreSocialClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.restore_btn_mujicard);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        restoreMujiCardClick();
                    }

                }
                );
            }
        }
        {
            TextView view = hasViews.internalFindViewById(R.id.settings_restore_id_input);
            if (view!= null) {
                // Only onTextChanged is forwarded, so editViewTextChangeId runs on every change to
                // the ID input, including changes made with setText.
                view.addTextChangedListener(new TextWatcher() {


                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        editViewTextChangeId();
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
        {
            TextView view = hasViews.internalFindViewById(R.id.settings_restore_pin_input);
            if (view!= null) {
                // The PIN input gets the same single-callback watcher, which calls
                // editViewTextChangePin.
                view.addTextChangedListener(new TextWatcher() {


                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        editViewTextChangePin();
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
        // afterViews runs last, once every field is set and every listener is attached, so it can
        // rely on both.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            // The containsKey checks keep the field defaults for keys the builder never set; for
            // example, a Bundle without isFirstRestore leaves that field as it was.
            if (args.containsKey(BIND_RESULT_MODEL_ARG)) {
                bindResultModel = ((BindResultModel) args.getSerializable(BIND_RESULT_MODEL_ARG));
            }
            if (args.containsKey(IS_FIRST_RESTORE_ARG)) {
                isFirstRestore = args.getBoolean(IS_FIRST_RESTORE_ARG);
            }
        }
    }

    @Override
    void  dissProgress() {
        // Posted to the UI thread with no delay, so the parent's dissProgress runs on the main
        // thread even when it is called from a background task such as restoreAccount.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RestoreFragment_.super.dissProgress();
            }

        }
        , 0);
    }

    @Override
    void  updateBarCodePing() {
        // Same UI-thread hop for updateBarCodePing, so the parent's body can update views whatever
        // thread calls it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RestoreFragment_.super.updateBarCodePing();
            }

        }
        , 0);
    }

    @Override
    void  restoreAccount(final String routeSocial) {
        // The call returns at once and the parent's restoreAccount runs on the BackgroundExecutor,
        // away from the UI thread. A Throwable is passed to the default uncaught exception handler
        // so it is not swallowed inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    RestoreFragment_.super.restoreAccount(routeSocial);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void  restoreAccount() {
        // The no-argument restoreAccount is moved to the background thread in the same way as the
        // social-route variant above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    RestoreFragment_.super.restoreAccount();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void  restoreResult(final GetAccountInfoResponse response) {
        // restoreResult also runs on the background executor, so anything it does to views has to
        // go through UI-thread methods such as dissProgress.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    RestoreFragment_.super.restoreResult(response);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder <FragmentBuilder_, RestoreFragment>
    {


        @Override
        public RestoreFragment build() {
            // build creates the subclass rather than a plain RestoreFragment, so the injection and
            // thread handling above apply; the arguments collected by the chained setters become
            // the fragment's arguments.
            RestoreFragment_ fragment_ = new RestoreFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ bindResultModel(BindResultModel bindResultModel) {
            // BindResultModel is stored as a Serializable and cast back after getSerializable in
            // injectFragmentArguments_.
            args.putSerializable(BIND_RESULT_MODEL_ARG, bindResultModel);
            return this;
        }

        public FragmentBuilder_ isFirstRestore(boolean isFirstRestore) {
            args.putBoolean(IS_FIRST_RESTORE_ARG, isFirstRestore);
            return this;
        }

    }

}
