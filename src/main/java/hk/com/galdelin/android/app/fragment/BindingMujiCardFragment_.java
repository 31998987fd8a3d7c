/*
 * Subclass of BindingMujiCardFragment that adds view binding, helper lookup and thread switching
 * using the AndroidAnnotations runtime API. onCreate registers the fragment with its own
 * OnViewChangedNotifier and fetches the API helper before the parent's onCreate. Once onCreateView
 * has returned the restore-card layout, onViewCreated fires the notifier, and onViewChanged binds
 * the view fields, attaches the birthday, bind-button and card-text listeners, and finally calls
 * init. bindingAccount is moved to a background thread, while bindingAccountResult and progress
 * are moved back to the UI thread, so the parent's blocking request never runs on the UI thread
 * but its view updates do.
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
import hk.com.galdelin.android.app.model.api.MujiApiResponse;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BindingMujiCardFragment_
        extends BindingMujiCardFragment
        implements BeanHolder, HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap makes the registration inside init_ attach to this fragment's own
        // notifier; the old one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
            "unchecked"
    })

    public <T extends View> T internalFindViewById(int id) {
        // Returns null while no view exists; the unchecked cast fails at the caller if the view
        // has another type.
        return ((T) (contentView_ == null ? null : contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used if it returns one; otherwise fragment_restore_mujicard is
        // inflated without attaching to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate((hk.com.galdelin.android.app.R.layout.fragment_restore_mujicard), container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the references releases the destroyed views and makes lookups return null until
        // a new view is created.
        contentView_ = null;
        mMujiCardNoInput = null;
        mBirthTextView = null;
        mRegistAccountButton = null;
        mProgressView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // getActivity is non-null here because onCreate runs after the fragment is attached.
        mApiHelper = MujiApiHelper_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings({
            "unchecked"
    })

    public <T> T getBean(Class<T> beanClass) {
        // Returns null when no bean was stored for that exact class.
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Any of these lookups may be null if the layout lacks the id; only views that were found
     * receive listeners.
     */
    public void onViewChanged(HasViews hasViews) {
        mMujiCardNoInput = hasViews.internalFindViewById(R.id.restore_mujicard_edit_no_input);
        mBirthTextView = hasViews.internalFindViewById(R.id.restore_mujicard_textview_birth_select);
        mRegistAccountButton = hasViews.internalFindViewById(R.id.restore_mujicard_btn_regist);
        mProgressView = hasViews.internalFindViewById(R.id.main_progress_view);
        {
            // Taps anywhere on the birthday row open the date picker.
            View view_restore_mujicard_layout_birth_select = hasViews.internalFindViewById(R.id.restore_mujicard_layout_birth_select);
            if (view_restore_mujicard_layout_birth_select != null) {
                view_restore_mujicard_layout_birth_select.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        BindingMujiCardFragment_.this.selectBirthClicked();
                    }

                });
            }
        }
        // The listener goes on the bind button, whose clickability the parent later toggles in
        // editViewTextCheck.
        if (mRegistAccountButton != null) {
            mRegistAccountButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    BindingMujiCardFragment_.this.registAccountClicked();
                }

            });
        }
        {
            // Every change to the card text reruns the parent's check through
            // editViewTextChangeMujicard.
            View view = hasViews.internalFindViewById(R.id.restore_mujicard_edit_no_input);
            if (view != null) {
                ((TextView) view).addTextChangedListener(new TextWatcher() {


                    public void afterTextChanged(Editable s) {
                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        BindingMujiCardFragment_.this.editViewTextChangeMujicard();
                    }

                });
            }
        }
        // init runs last because it calls editViewTextCheck, which reads the card input and the
        // bind button bound above.
        init();
    }

    /**
     * The parent's result handling touches views and shows a toast, so it is handed to the UI
     * thread with no delay.
     */
    @Override
    void bindingAccountResult(final MujiApiResponse mujiApiResponse) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                BindingMujiCardFragment_.super.bindingAccountResult(mujiApiResponse);
            }

        }, 0);
    }

    @Override
    void progress(final boolean isShow) {
        // Because the parent calls progress from inside bindingAccount, this override moves those
        // calls from the background task onto the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                BindingMujiCardFragment_.super.progress(isShow);
            }

        }, 0);
    }

    @Override
    void bindingAccount() {
        // Every call, including the retry from onDialogClick, runs the parent's blocking request
        // on a background thread; any Throwable goes to the default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    BindingMujiCardFragment_.super.bindingAccount();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, BindingMujiCardFragment> {


        @Override
        public BindingMujiCardFragment build() {
            // The builder adds no arguments, so the fragment receives the builder's bundle
            // unchanged.
            BindingMujiCardFragment_ fragment_ = new BindingMujiCardFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
