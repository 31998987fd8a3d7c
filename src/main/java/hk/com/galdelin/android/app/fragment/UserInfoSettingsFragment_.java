/*
 * Subclass of UserInfoSettingsFragment that supplies its setup. On creation it builds the
 * preference wrapper, the API helper and the account-info manager, loads the gender name and id
 * arrays, and reads the isFirstRegist argument. Once the view exists, it binds the view fields,
 * attaches click and text listeners, and calls afterView. Account fetching and updating are moved
 * onto BackgroundExecutor, while the account-data, update-result and error-dialog callbacks are
 * posted to the main thread. The bound views and contentView_ are only valid between onCreateView
 * and onDestroyView.
 */
package hk.com.galdelin.android.app.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.helper.MujiApiHelper_;
import hk.com.galdelin.android.app.manager.MujiAccountInfoManager_;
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

public final class UserInfoSettingsFragment_
    extends UserInfoSettingsFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Bundle key of isFirstRegist
     */
    public static final String IS_FIRST_REGIST_ARG = "isFirstRegist";
    /**
     * Root returned by onCreateView and searched by internalFindViewById; it is null before view
     * creation and after onDestroyView.
     */
    private View contentView_;
    /**
     * Notifier owned by this fragment: init_ registers the fragment with it, and onViewCreated
     * fires it, which in turn calls onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Store behind getBean and putBean, holding at most one bean per class key; a second put for
     * the same class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener in init_ attaches to whichever notifier is current, so
        // this one is swapped in first. The previous one is restored after super.onCreate, which
        // leaves other components' notifiers as they were.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // With no root every lookup yields null, and onViewChanged then skips the listener for
        // that view.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view built by the base class takes precedence; the layout is inflated only when the
        // base returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to
            // container itself.
            contentView_ = inflater.inflate(R.layout.fragment_side_menu_userinfo_setting, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the root and the bound views lets the destroyed hierarchy be collected while
        // the fragment instance lives on; onViewChanged binds them again for the next view.
        contentView_ = null;
        mBirthTextView = null;
        mRegistTextView = null;
        mNicknameEdit = null;
        mMailEdit = null;
        mBirthSelectView = null;
        mProgressView = null;
        mGenderBtn = null;
    }

    private void init_(Bundle savedInstanceState) {
        // getActivity() is available here because onCreate runs after the fragment is attached.
        // The pairing of gender names to ids depends entirely on the two resource arrays.
        Resources resources_ = getActivity().getResources();
        mujiPreference = new MujiPreference_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mGenderNames = resources_.getStringArray(R.array.gender_names);
        mGenderIds = resources_.getIntArray(R.array.gender_ids);
        // Runs before super.onCreate, so isFirstRegist already holds its argument value when the
        // base onCreate runs.
        injectFragmentArguments_();
        mApiHelper = MujiApiHelper_.getInstance_(getActivity(), this);
        mMujiAccountInfoManager = MujiAccountInfoManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the base onViewCreated, so field binding, listeners and afterView all happen
        // once the view is fully created.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static UserInfoSettingsFragment_.FragmentBuilder_ builder() {
        return new UserInfoSettingsFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanType) {
        // Returns null when nothing was stored under that class.
        return ((T) beans_.get(beanType));
    }

    @Override
    public <T> void putBean(Class<T> beanType, T bean) {
        beans_.put(beanType, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any lookup here can be null if the layout lacks the id, which is why each listener below
        // is guarded.
        mBirthTextView = hasViews.internalFindViewById(R.id.user_info_text_birth_select);
        mRegistTextView = hasViews.internalFindViewById(R.id.user_info_button_regist_account);
        mNicknameEdit = hasViews.internalFindViewById(R.id.user_info_edit_nickname);
        mMailEdit = hasViews.internalFindViewById(R.id.user_info_edit_mail);
        mBirthSelectView = hasViews.internalFindViewById(R.id.user_info_image_view_birth_select);
        mProgressView = hasViews.internalFindViewById(R.id.main_progress_view);
        mGenderBtn = hasViews.internalFindViewById(R.id.gender_select_btn);
        // The two hint views only get click handlers and are not kept in fields.
        View editmailhintHintView = hasViews.internalFindViewById(R.id.user_info_edit_mail_hint);
        View editbirthdayHintView = hasViews.internalFindViewById(R.id.user_info_edit_birthday_hint);
        if (mBirthTextView!= null) {
            mBirthTextView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    UserInfoSettingsFragment_.this.selectBirthClicked();
                }

            }
            );
        }
        if (mRegistTextView!= null) {
            mRegistTextView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    UserInfoSettingsFragment_.this.registAccountClicked();
                }

            }
            );
        }
        if (mGenderBtn!= null) {
            mGenderBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    UserInfoSettingsFragment_.this.genderSelectBtnClick();
                }

            }
            );
        }
        if (editmailhintHintView!= null) {
            editmailhintHintView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    UserInfoSettingsFragment_.this.editMailHintTap();
                }

            }
            );
        }
        if (editbirthdayHintView!= null) {
            editbirthdayHintView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    UserInfoSettingsFragment_.this.editBirthDayHintTap();
                }

            }
            );
        }
        {
            // The nickname and mail fields are looked up again as TextView so watchers can be
            // attached. Only onTextChanged forwards, once per edit; the before and after hooks do
            // nothing.
            TextView view = hasViews.internalFindViewById(R.id.user_info_edit_nickname);
            if (view!= null) {
                view.addTextChangedListener(new TextWatcher() {


                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        UserInfoSettingsFragment_.this.nicknameTextChage();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                }
                );
            }
        }
        {
            TextView view = hasViews.internalFindViewById(R.id.user_info_edit_mail);
            if (view!= null) {
                view.addTextChangedListener(new TextWatcher() {


                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        UserInfoSettingsFragment_.this.mailTextChage();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                }
                );
            }
        }
        // afterView runs last, so base-class setup can rely on every field and listener above
        // being in place.
        afterView();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            // Without the key the field keeps the base class's value; after
            // builder().isFirstRegist(true) it becomes true.
            if (args.containsKey(IS_FIRST_REGIST_ARG)) {
                isFirstRegist = args.getBoolean(IS_FIRST_REGIST_ARG);
            }
        }
    }

    @Override
    void setAccountData(final GetAccountInfoResponse accountInfo) {
        // Hands the base setAccountData to UiThreadExecutor with zero delay, so a background
        // caller can pass the response straight in.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UserInfoSettingsFragment_.super.setAccountData(accountInfo);
            }

        }, 0);
    }

    @Override
    void updateResult(final MujiApiResponse response) {
        // The update result is shown from the main thread in the same way.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UserInfoSettingsFragment_.super.updateResult(response);
            }

        }, 0);
    }

    @Override
    void getAccountInfo() {
        // Runs the base fetch on BackgroundExecutor under an empty id. Any Throwable is passed to
        // the default uncaught handler together with the worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    UserInfoSettingsFragment_.super.getAccountInfo();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void updateAccountInfo() {
        // Saving account info uses the same background dispatch and error forwarding as the fetch.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    UserInfoSettingsFragment_.super.updateAccountInfo();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void errorDialog() {
        // The error dialog is always shown from the main thread, whichever thread calls it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UserInfoSettingsFragment_.super.errorDialog();
            }

        }, 0);
    }

    /**
     * Builder whose args bundle becomes the fragment arguments. build returns this subclass, so
     * all of the wiring above applies.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<UserInfoSettingsFragment_.FragmentBuilder_, UserInfoSettingsFragment>
    {


        @Override
        public UserInfoSettingsFragment build() {
            UserInfoSettingsFragment_ fragment_ = new UserInfoSettingsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Stores the flag under IS_FIRST_REGIST_ARG, the key that injectFragmentArguments_ reads
         * back during onCreate.
         */
        public UserInfoSettingsFragment_.FragmentBuilder_ isFirstRegist(boolean isFirstRegist) {
            args.putBoolean(IS_FIRST_REGIST_ARG, isFirstRegist);
            return this;
        }

    }

}
