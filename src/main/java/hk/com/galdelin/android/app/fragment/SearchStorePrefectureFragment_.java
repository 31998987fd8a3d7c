/*
 * Wraps the prefecture-list fragment with argument injection, bean lookup and view wiring. A
 * caller uses builder(), whose setters put a JanItem and an int origin into an arguments Bundle.
 * onCreate copies those into the base fields and fetches the adapter and API helper before the
 * base onCreate runs. Once the view exists, onViewCreated fires the notifier, which calls
 * onViewChanged to attach the list click handler and then afterViews. progress is reposted to the
 * UI thread, so code running on other threads can call it.
 */
package hk.com.galdelin.android.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.adapter.StorePrefectureAdapter_;
import hk.com.galdelin.android.app.helper.MujiApiHelper_;
import hk.com.galdelin.android.app.model.api.Area;
import hk.com.galdelin.android.app.model.api.JanItem;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * 都道府県リスト
 *
 */
public final class SearchStorePrefectureFragment_
    extends SearchStorePrefectureFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Bundle keys, written by the builder below and read back in
     * injectFragmentArguments_.
     */
    public final static String CURRENT_ITEM_ARG = "currentItem";

    public final static String FROM_ARG = "from";

    private View contentView_;

    /**
     * Holds the listeners registered during init_. onCreate makes it the current notifier, so
     * registerOnViewChangedListener attaches this fragment to it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    public static SearchStorePrefectureFragment_.FragmentBuilder_ builder() {
        return new SearchStorePrefectureFragment_.FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is current only while init_ and the base onCreate run. The previous one is
        // restored afterwards, so later registrations elsewhere do not land here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView there is no view, so lookups return null
        // rather than fail.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated only when the superclass returns no view. It is inflated
        // unattached (false), and the returned view is what gets added.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_search_store_prefecture, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped so internalFindViewById stops finding views of a destroyed layout.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are injected before the base onCreate runs, so currentItem and from are
        // already set there.
        injectFragmentArguments_();
        mStorePrefectureAdapter = StorePrefectureAdapter_.getInstance_(getActivity(), this);
        mApiHelper = MujiApiHelper_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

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
        // If the layout has no view with the standard list id, no click handler is set, but
        // afterViews still runs.
        AdapterView view_list = hasViews.internalFindViewById(android.R.id.list);
        if (view_list!= null) {
            view_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The clicked row's adapter item is cast to Area, so an adapter holding
                    // another item type throws ClassCastException here.
                    SearchStorePrefectureFragment_.this.listItemClic((Area) parent.getAdapter().getItem(position));
                }
            }
            );
        }
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            // Each field is assigned only when its key is present, so a missing from stays at the
            // int default 0.
            if (args.containsKey(CURRENT_ITEM_ARG)) {
                currentItem = ((JanItem) args.getSerializable(CURRENT_ITEM_ARG));
            }
            if (args.containsKey(FROM_ARG)) {
                from = args.getInt(FROM_ARG);
            }
        }
    }

    @Override
    void progress(final boolean isShow) {
        // Posts the base call to the main thread with zero delay.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchStorePrefectureFragment_ .super.progress(isShow);
            }
        }, 0);
    }

    /**
     * A fragment builder for creating a {@link SearchStorePrefectureFragment} instance.
     * 
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<SearchStorePrefectureFragment_.FragmentBuilder_, SearchStorePrefectureFragment>
    {


        @Override
        public SearchStorePrefectureFragment build() {
            SearchStorePrefectureFragment_ fragment_ = new SearchStorePrefectureFragment_();
            // The builder's Bundle becomes the fragment's arguments, which
            // injectFragmentArguments_ reads back during onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public SearchStorePrefectureFragment_.FragmentBuilder_ currentItem(JanItem currentItem) {
            args.putSerializable(CURRENT_ITEM_ARG, currentItem);
            return this;
        }

        public SearchStorePrefectureFragment_.FragmentBuilder_ from(int from) {
            args.putInt(FROM_ARG, from);
            return this;
        }

    }

}
