/*
 * Subclasses MileHistoryFragment to supply its wiring. onCreate injects the preference, a string
 * resource, the isCurrentYear argument and helper instances, then onCreateView keeps the root view
 * so onViewChanged can bind the view fields, hook the year button to toggleHistoryOfYear and call
 * afterViews. The two request methods run as BackgroundExecutor tasks, while the result callbacks
 * and progress are handed to the UI thread through UiThreadExecutor. onDestroyView drops every
 * view reference, and the nested FragmentBuilder_ creates instances with the isCurrentYear
 * argument preset.
 */
package hk.com.galdelin.android.app.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.adapter.MileHistoryAdapter_;
import hk.com.galdelin.android.app.adapter.OldMileHistoryAdapter_;
import hk.com.galdelin.android.app.helper.MujiApiHelper_;
import hk.com.galdelin.android.app.manager.MujiAccountInfoManager_;
import hk.com.galdelin.android.app.model.api.GetMileHistoryResponse;
import hk.com.galdelin.android.app.model.api.GetOldMileResponse;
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

public final class MileHistoryFragment_
    extends MileHistoryFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Root view kept from onCreateView; internalFindViewById searches only inside it, so lookups
     * give null before onCreateView and after onDestroyView.
     */
    private View contentView_;

    /**
     * Bundle key written by FragmentBuilder_.isCurrentYear and read back by
     * injectFragmentArguments_.
     */
    public final static String IS_CURRENT_YEAR_ARG = "isCurrentYear";

    /**
     * Per-fragment notifier: listeners registered during onCreate land here and are called from
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Bean instances keyed by class; getBean returns null for a class that was never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this fragment's notifier makes the registerOnViewChangedListener call in
        // init_ attach to it; the previous one is restored afterwards so other components keep
        // theirs. init_ runs before super.onCreate, so the injected fields are already set when
        // the superclass's onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null instead of throwing when no view exists yet; the unchecked cast trusts the
        // caller's expected view type.
        return (T)(contentView_ == null?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may supply its own view; only when it returns null is
        // fragment_mile_history inflated, with attachToRoot false because the fragment manager
        // attaches the view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_mile_history, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and every bound view lets the old hierarchy be released while the
        // fragment instance lives on, and makes later lookups return null until onCreateView runs
        // again.
        contentView_ = null;
        mileTotalView = null;
        mileTitle = null;
        mileAcceptRangeView = null;
        mileStageTipView = null;
        mileInvalidTipView = null;
        yearMsgBtnView = null;
        listView = null;
        listEmptyView = null;
        mListTitle = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Depends on getActivity() being non-null, which holds while onCreate runs.
        Resources resources_ = getActivity().getResources();
        pref = new MujiPreference_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mHistoryRecorderRange = resources_.getString(R.string.mile_history_recorder_range);
        injectFragmentArguments_();
        apiHelper = MujiApiHelper_.getInstance_(getActivity(), this);
        adapter = MileHistoryAdapter_.getInstance_(getActivity(), this);
        oldMileAdapter = OldMileHistoryAdapter_.getInstance_(getActivity(), this);
        mMujiAccountInfoManager = MujiAccountInfoManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only after the superclass's onViewCreated, so view binding and
        // afterViews see a fully created view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mileTotalView = hasViews.internalFindViewById(R.id.mile_amounts);
        mileTitle = hasViews.internalFindViewById(R.id.mile_title);
        mileAcceptRangeView = hasViews.internalFindViewById(R.id.mile_accept_range);
        mileStageTipView = hasViews.internalFindViewById(R.id.mile_stage_tip);
        mileInvalidTipView = hasViews.internalFindViewById(R.id.mile_invalid_tip);
        yearMsgBtnView = hasViews.internalFindViewById(R.id.year_msg_btn);
        listView = hasViews.internalFindViewById(android.R.id.list);
        listEmptyView = hasViews.internalFindViewById(android.R.id.empty);
        mListTitle = hasViews.internalFindViewById(R.id.list_title);
        {
            // The button is looked up again for the listener; when the layout lacks it, no click
            // handler is attached and no error is raised.
            View view = hasViews.internalFindViewById(R.id.year_msg_btn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MileHistoryFragment_.this.toggleHistoryOfYear();
                    }

                }
                );
            }
        }
        // Runs last, after every view field is bound and the click listener is set.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // Without the key the field keeps its existing default instead of being overwritten
            // with false.
            if (args_.containsKey(IS_CURRENT_YEAR_ARG)) {
                isCurrentYear = args_.getBoolean(IS_CURRENT_YEAR_ARG);
            }
        }
    }

    @Override
    protected void requestMileHistoryResult(final GetMileHistoryResponse response) {
        // Posts the superclass handler to the UI thread with no delay, so background tasks can
        // deliver results that touch views.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MileHistoryFragment_.super.requestMileHistoryResult(response);
            }

        }
        , 0);
    }

    @Override
    void requestOldMileResult(final GetOldMileResponse response) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MileHistoryFragment_.super.requestOldMileResult(response);
            }

        }
        , 0);
    }

    @Override
    protected void progress(final boolean showProgress) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MileHistoryFragment_.super.progress(showProgress);
            }

        }
        , 0);
    }

    @Override
    void requestMileHistory() {
        // The superclass request runs on a background thread under the id "GetMileHistory" with no
        // delay and an empty serial key.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("GetMileHistory", 0L, "") {


            @Override
            public void execute() {
                try {
                    MileHistoryFragment_.super.requestMileHistory();
                } catch (Throwable e) {
                    // A Throwable is handed to the default uncaught handler rather than left
                    // inside the executor, so it is handled as an ordinary thread crash.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void requestOldMile() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("requestOldMile", 0L, "") {


            @Override
            public void execute() {
                try {
                    MileHistoryFragment_.super.requestOldMile();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, MileHistoryFragment>
    {


        @Override
        public MileHistoryFragment build() {
            // Always instantiates the subclass so the injection in onCreate and the view binding
            // take effect; args holds whatever the setters stored.
            MileHistoryFragment_ fragment_ = new MileHistoryFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ isCurrentYear(boolean isCurrentYear) {
            // Returns this so calls chain before build().
            args.putBoolean(IS_CURRENT_YEAR_ARG, isCurrentYear);
            return this;
        }

    }

}
