/*
 * Extends SearchStoreNearestFragment with view binding, bean creation and main-thread dispatch for
 * progress. onCreate installs a per-instance notifier around init_, which builds the preferences
 * and the adapter and registers for view callbacks. onViewCreated fires that callback, which binds
 * the list and empty views, attaches item clicks and calls afterViews.
 */
package hk.com.galdelin.android.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.adapter.StoreNearestAdapter_;
import hk.com.galdelin.android.app.model.DisplayShop;
import hk.com.galdelin.android.app.util.MujiPreference_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that binds the list and empty views, creates the adapter and preferences, and
 * runs progress on the UI thread.
 */
public final class SearchStoreNearestFragment_
    extends SearchStoreNearestFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance; init_ registers on it and onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current only for the duration of init_ and
        // super.onCreate, then restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, so lookups in those windows return
        // null.
        View view = contentView_;
        if (view == null) {
            return null;
        } else {
            return ((T) view.findViewById(id));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to fragment_search_store_nearest only when the base class supplies no view;
        // the view is inflated unattached because the fragment manager adds it.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_search_store_nearest, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Only the list and empty views are cleared; the map header stays with the fragment and
        // its MapView is torn down in onDestroy.
        super.onDestroyView();
        contentView_ = null;
        listView = null;
        emptyView = null;
    }

    private void init_(Bundle savedInstanceState) {
        mujiPrefs = new MujiPreference_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The adapter is made in onCreate, before afterViews sets it on the list, so it survives
        // view recreation.
        mStoreNearestAdapter = StoreNearestAdapter_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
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
        listView = hasViews.internalFindViewById(android.R.id.list);
        emptyView = hasViews.internalFindViewById(android.R.id.empty);
        if (listView!= null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position counts the map header, so the item is read through
                    // parent.getAdapter(), the header-aware wrapper, rather than from
                    // mStoreNearestAdapter directly.
                    SearchStoreNearestFragment_.this.listItemClicked(((DisplayShop) parent.getAdapter().getItem(position)));
                }

            }
            );
        }
        // Runs after the list and empty views are bound, which afterViews needs for setEmptyView
        // and addHeaderView.
        afterViews();
    }

    @Override
    void progress(final boolean show) {
        // Hands the base progress call to the main thread with no delay, so progress can be
        // requested from any thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchStoreNearestFragment_.super.progress(show);
            }

        }
        , 0L);
    }

    /**
     * Build returns this subclass typed as the base class, with the builder's collected args as
     * the fragment arguments.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, SearchStoreNearestFragment>
    {


        @Override
        public SearchStoreNearestFragment build() {
            SearchStoreNearestFragment_ fragment_ = new SearchStoreNearestFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
