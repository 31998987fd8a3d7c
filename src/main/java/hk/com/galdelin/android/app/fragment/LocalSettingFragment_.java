/*
 * Extends the language setting fragment to create its preferences, API helper and account manager,
 * and to bind the two marks and two buttons once the view exists. onCreate fills these fields
 * through init_ before the parent's onCreate runs. onViewCreated drives onViewChanged, which wires
 * the click handlers and then calls afterViews. apiCallBack and progress are reposted to the UI
 * thread, while updateAccountInfo runs on a background thread.
 */
package hk.com.galdelin.android.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.helper.MujiApiHelper_;
import hk.com.galdelin.android.app.manager.MujiAccountInfoManager_;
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

public final class LocalSettingFragment_
    extends LocalSettingFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ targets this instance's notifier because that notifier is made
        // current here; the prior notifier is put back right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null outside the span between onCreateView and onDestroyView.
     */
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        } else {
            @SuppressWarnings("unchecked")
            T view = ((T) contentView_.findViewById(id));
            return view;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The fixed layout is inflated only when the parent returns no view.
            contentView_ = inflater.inflate(R.layout.fragment_side_menu_local_setting, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The marks are cleared together with the root, so no stale view is kept; onViewChanged
        // sets them again for the next view.
        super.onDestroyView();
        contentView_ = null;
        mEnglishMark = null;
        mChineseMark = null;
    }

    private void init_(Bundle savedInstanceState) {
        // The preferences object must exist before the parent's onCreate and before any click,
        // since every handler reads it.
        mujiPrefs = new MujiPreference_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mApiHelper = MujiApiHelper_.getInstance_(getActivity(), this);
        accountInfoManager = MujiAccountInfoManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static LocalSettingFragment_.FragmentBuilder_ builder() {
        return new LocalSettingFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        mEnglishMark = hasViews.internalFindViewById(R.id.english_select);
        mChineseMark = hasViews.internalFindViewById(R.id.chinese_select);
        View view_english_select_btn = hasViews.internalFindViewById(R.id.english_select_btn);
        View view_chinese_select_btn = hasViews.internalFindViewById(R.id.chinese_select_btn);
        // A button missing from the layout is simply left without a handler.
        if (view_english_select_btn!= null) {
            view_english_select_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickEnglishButton();
                }

            }
            );
        }
        if (view_chinese_select_btn!= null) {
            view_chinese_select_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickChineseButton();
                }

            }
            );
        }
        // afterViews comes last so that setMark sees both marks already looked up.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<LocalSettingFragment_.FragmentBuilder_, LocalSettingFragment>
    {


        @Override
        public LocalSettingFragment build() {
            LocalSettingFragment_ fragment_ = new LocalSettingFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

    @Override
    void apiCallBack(final boolean isSucess) {
        // Posting to the UI thread with no delay lets the callback touch views and the activity
        // whichever thread the account manager reports on. The empty string is the task id.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LocalSettingFragment_.super.apiCallBack(isSucess);
            }

        }
        , 0L);
    }

    @Override
    protected void progress(final boolean isShow) {
        // The spinner call is reposted to the UI thread in the same way, so setLocale and
        // apiCallBack can show or dismiss it from any thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LocalSettingFragment_.super.progress(isShow);
            }

        }
        , 0L);
    }

    @Override
    void updateAccountInfo(final GetAccountInfoResponse AccountInfoResponse) {
        // The parent's update call runs on a background thread, which keeps the network work off
        // the UI thread. apiCallBack goes on to clear the cache and finish the activity without
        // waiting for it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    LocalSettingFragment_.super.updateAccountInfo(AccountInfoResponse);
                } catch (Throwable e) {
                    // Any Throwable, errors included, is handed to the default uncaught exception
                    // handler rather than being swallowed by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
