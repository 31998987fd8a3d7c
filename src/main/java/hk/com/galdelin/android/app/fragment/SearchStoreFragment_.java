/*
 * Extends SearchStoreFragment with the view binding, listener wiring and thread dispatch that the
 * base class relies on. During onCreate, a per-instance notifier is installed so that init_ can
 * register this fragment for view-changed callbacks. onViewCreated then fires that notifier, and
 * onViewChanged looks up each view field by id, attaches the click and focus handlers, and finally
 * calls afterViews. setMarkerDelay and progress are re-posted to the main thread, while
 * refreshNearestData runs on the background executor. onDestroyView clears the content view and
 * each of the eight fields that onViewChanged binds.
 */
package hk.com.galdelin.android.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.maps.MapView;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.model.api.Shop;
import hk.com.galdelin.android.app.util.MujiPreference_;
import hk.com.galdelin.android.app.view.CustomEditText;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that binds views and click/focus listeners, creates the preference helper,
 * and moves thread-sensitive calls onto the UI or background executor.
 */
public final class SearchStoreFragment_
    extends SearchStoreFragment
    implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Notifier owned by this instance: init_ registers the fragment on it and onViewCreated fires
     * it, which is what triggers onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view from onCreateView and the only source for internalFindViewById; it is null before
     * the view is created and again after onDestroyView.
     */
    private View contentView_;
    /**
     * Registry behind getBean and putBean, keyed by class: a second putBean for the same class
     * replaces the first, and an unknown class yields null.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current so that the registration inside init_ lands on
        // it; the previous notifier is put back once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the preferences object and the listener registration
        // exist before the base onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        // Outside the view's lifetime every lookup yields null instead of throwing, so fields
        // bound then would simply be null.
        if (view == null) {
            return null;
        } else {
            return ((T) view.findViewById(id));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the base class wins; only a null result inflates
        // fragment_search_store, unattached, because the fragment manager adds the returned view
        // to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_search_store, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing the fields after super lets the old view hierarchy be released while this
        // fragment instance lives on.
        super.onDestroyView();
        contentView_ = null;
        mMapView = null;
        mSearchTabLayout = null;
        mSearchLayout = null;
        mSearchEditText = null;
        mMapLayout = null;
        mLoadingMapView = null;
        mButtonListLayout = null;
        mTitleBar = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Built from getActivity(), so it needs the fragment to be attached, which holds by the
        // time onCreate runs.
        mujiPrefs = new MujiPreference_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires the listener registered in init_ after the base onViewCreated, so onViewChanged
        // runs once for each newly created view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> className) {
        return ((T) beans_.get(className));
    }

    @Override
    public <T> void putBean(Class<T> className, T instance) {
        beans_.put(className, instance);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the id is absent from the layout; the fields are assigned as
        // found, with no check.
        mMapView = hasViews.internalFindViewById(R.id.map_view);
        mSearchTabLayout = hasViews.internalFindViewById(R.id.search_tab);
        mSearchLayout = hasViews.internalFindViewById(R.id.search_layout);
        mSearchEditText = hasViews.internalFindViewById(R.id.search_edit_text);
        mMapLayout = hasViews.internalFindViewById(R.id.map_layout);
        mLoadingMapView = hasViews.internalFindViewById(R.id.loading_map);
        mButtonListLayout = hasViews.internalFindViewById(R.id.button_list_layout);
        mTitleBar = hasViews.internalFindViewById(R.id.title_bar);
        {
            // Each click handler is attached only when its view exists, so a layout without that
            // button simply gets no handler.
            View view = hasViews.internalFindViewById(R.id.action_search_product);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SearchStoreFragment_.this.actionSearchProduct();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.search_store_nearest);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SearchStoreFragment_.this.searchStoreNearest();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.search_store_prefecture);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SearchStoreFragment_.this.searchStorePrefecture();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.top_cancel_button);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SearchStoreFragment_.this.cancel();
                    }

                }
                );
            }
        }
        {
            // Reuses the field bound above instead of a second lookup; focusChangedOnSearch
            // receives both the view and its new focus state.
            View view = mSearchEditText;
            if (view!= null) {
                view.setOnFocusChangeListener(new View.OnFocusChangeListener() {


                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        SearchStoreFragment_.this.focusChangedOnSearch(view, hasFocus);
                    }

                }
                );
            }
        }
        // Called last so that it can rely on every field and listener above already being set.
        afterViews();
    }

    @Override
    void setMarkerDelay(final Boolean isShowConveni, final List<Shop> shopList, final boolean isClear) {
        // The parameters are final so that the Runnable can capture them; the base setMarkerDelay
        // is handed to the main-thread executor with no delay, so callers may be on any thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchStoreFragment_.super.setMarkerDelay(isShowConveni, shopList, isClear);
            }

        }
        , 0L);
    }

    @Override
    protected void progress(final boolean show) {
        // Same main-thread hand-off as setMarkerDelay, so the progress UI is only touched from the
        // main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchStoreFragment_.super.progress(show);
            }

        }
        , 0L);
    }

    @Override
    void refreshNearestData(final Boolean isShowConveni) {
        // Runs the base refreshNearestData on the background executor, so the caller returns at
        // once and the work happens off the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SearchStoreFragment_.super.refreshNearestData(isShowConveni);
                } catch (Throwable e) {
                    // Any throwable is passed to the default uncaught-exception handler, so a
                    // failure on the worker thread is reported like an uncaught crash rather than
                    // lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Typed on the base class, so build() can be stored in a SearchStoreFragment variable while
     * the instance is still this subclass.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, SearchStoreFragment> {


        /**
         * Builds this subclass, not the base class, so that binding and injection happen.
         * The builder's collected args become the fragment arguments.
         */
        @Override
        public SearchStoreFragment build() {
            SearchStoreFragment_ fragment_ = new SearchStoreFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
