/*
 * Subclass that wires the base fragment at runtime. In onCreate it injects preferences, helpers,
 * the account manager and the bindResultModel argument. When the view is created it finds the
 * views, sets click listeners on the two buttons and then calls afterViews. Methods marked for the
 * UI thread are overridden to post the base body through UiThreadExecutor, and background ones run
 * it on BackgroundExecutor, so callers in the base class return at once. The nested builder stores
 * arguments in a Bundle and creates instances of this subclass.
 */
package hk.com.galdelin.android.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.helper.FacebookLoginHelper_;
import hk.com.galdelin.android.app.helper.MujiApiHelper_;
import hk.com.galdelin.android.app.manager.MujiAccountInfoManager_;
import hk.com.galdelin.android.app.model.BindResultModel;
import hk.com.galdelin.android.app.model.api.GetAccountInfoResponse;
import hk.com.galdelin.android.app.model.api.MujiApiResponse;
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

public final class SignUpSettingsFragment_
    extends SignUpSettingsFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Bundle key shared by the builder's setter and injectFragmentArguments_, so both read and
     * write the same entry.
     */
    public final static String BIND_RESULT_MODEL_ARG = "bindResultModel";

    /**
     * Root view from onCreateView; it is null before that and after onDestroyView, and
     * internalFindViewById then returns null.
     */
    private View contentView_;
    /**
     * Per-instance notifier; it is made current only during onCreate, so the registration in init_
     * lands on it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean store keyed by class for BeanHolder; getBean returns null for a class never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier while init_ registers the listener, then restores the
        // previous notifier so other components are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection runs before super.onCreate, so the fields are set before the base lifecycle
        // code runs.
        this.init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        // The cast is unchecked; a wrong type at the call site fails there with
        // ClassCastException.
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // If the superclass gives no view, the layout is inflated here without being attached
            // to the container.
            contentView_ = inflater.inflate(R.layout.fragment_side_menu_sign_up, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and the bound views frees the old view while the fragment lives on;
        // onViewChanged binds them again for the next view.
        contentView_ = null;
        galdeLinId = null;
        mSocialTextView = null;
        facebookLinkMark = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Preferences need the activity, which is why they are built in onCreate, after the
        // fragment is attached.
        mujiPrefs = new MujiPreference_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // A missing Bundle or key leaves bindResultModel null, and then afterViews starts no bind.
        injectFragmentArguments_();
        mApiHelper = MujiApiHelper_.getInstance_(getActivity(), this);
        facebookHelper = FacebookLoginHelper_.getInstance_(getActivity(), this);
        accountInfoManager = MujiAccountInfoManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged for the listener registered in init_, once for each view created.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterHidesVisibleType"
    })
    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        galdeLinId = hasViews.internalFindViewById(R.id.muji_passport_id);
        mSocialTextView = hasViews.internalFindViewById(R.id.social_login_tv);
        facebookLinkMark = hasViews.internalFindViewById(R.id.social_login_image_view);
        View view_sign_up_social_login_button = hasViews.internalFindViewById(R.id.sign_up_social_login_button);
        // A layout without this button gets no listener; the card button below is handled the same
        // way.
        if (view_sign_up_social_login_button!= null) {
            view_sign_up_social_login_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SignUpSettingsFragment_.this.onSocialLoginClicked();
                }

            });
        }
        View view_sign_up_muji_card_button = hasViews.internalFindViewById(R.id.sign_up_muji_card_button);
        if (view_sign_up_muji_card_button!= null) {
            view_sign_up_muji_card_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SignUpSettingsFragment_.this.onMujiCardClicked();
                }

            });
        }
        // afterViews runs only after every field and listener is bound, since it writes to
        // galdeLinId.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(BIND_RESULT_MODEL_ARG)) {
                bindResultModel = ((BindResultModel) args_.getSerializable(BIND_RESULT_MODEL_ARG));
            }
        }
    }

    @Override
    void bindingAccountResult(final MujiApiResponse body, final GetAccountInfoResponse updateBody) {
        // Posts the base body to the UI thread with no delay, so the background bind can hand its
        // result over.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SignUpSettingsFragment_.super.bindingAccountResult(body, updateBody);
            }

        }, 0L);
    }

    @Override
    void updateAccountInfo() {
        // Posted the same way, so onResume and the login and account callbacks redraw the mark
        // asynchronously.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SignUpSettingsFragment_.super.updateAccountInfo();
            }

        }, 0L);
    }

    @Override
    void progress(final boolean isShow) {
        // Lets bindingAccount and loadUserImg show or close the progress from their background
        // threads.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SignUpSettingsFragment_.super.progress(isShow);
            }

        }, 0L);
    }

    @Override
    void bindingAccount() {
        // Runs the base bind on a background executor thread, so its network calls stay off the UI
        // thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SignUpSettingsFragment_.super.bindingAccount();
                } catch (Throwable e) {
                    // Any throwable is passed to the default uncaught handler instead of being
                    // lost on the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void loadUserImg(final String userImgUrl) {
        // Image scaling and caching run on a background thread and report through the same
        // handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SignUpSettingsFragment_.super.loadUserImg(userImgUrl);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, SignUpSettingsFragment>
    {


        @Override
        public SignUpSettingsFragment build() {
            // The builder creates this subclass so that injection happens, but returns it
            // as the base type.
            SignUpSettingsFragment_ fragment_ = new SignUpSettingsFragment_();
            // Arguments are set before the fragment is attached; init_ reads them in onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ bindResultModel(BindResultModel bindResultModel) {
            // The model is stored serialized and read back under the same key by
            // injectFragmentArguments_; the builder returns itself for chaining.
            args.putSerializable(BIND_RESULT_MODEL_ARG, bindResultModel);
            return this;
        }

    }

}
