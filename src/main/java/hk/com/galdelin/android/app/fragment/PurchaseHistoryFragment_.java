/*
 * Supplies the injected fields, view binding and threading for PurchaseHistoryFragment by
 * subclassing it. onCreate installs this fragment's own view-change notifier, runs init_ to load
 * string resources and obtain the adapter and API helper, and then restores the previous notifier.
 * onCreateView inflates the purchase-history layout when the parent supplies no view.
 * onViewCreated fires the notifier, whose onViewChanged looks up the views, attaches the item
 * click handler and runs afterViews. getListData runs the parent's fetch on a background task,
 * while getListResult and progress pass their calls to the UI thread.
 */
package hk.com.galdelin.android.app.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.adapter.PurchaseHistoryAdapter_;
import hk.com.galdelin.android.app.helper.MujiApiHelper_;
import hk.com.galdelin.android.app.model.api.GetPurchaseHistoryResponse;
import hk.com.galdelin.android.app.model.api.PurchaseItem;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PurchaseHistoryFragment_
    extends PurchaseHistoryFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Receives the listener registered in init_, and its notifyViewChanged runs onViewChanged once
     * the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Class-keyed storage behind getBean and putBean; looking up a class that was never put
     * returns null.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    /**
     * Root view from onCreateView, cleared in onDestroyView; internalFindViewById searches only
     * inside it.
     */
    private View contentView_;

    /**
     * Entry point for creating the fragment; the builder's accumulated arguments become the
     * fragment's arguments.
     */
    public static PurchaseHistoryFragment_ .FragmentBuilder_ builder() {
        return new PurchaseHistoryFragment_ .FragmentBuilder_();
    }

    @Override
    public<T extends View >T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no root, so every lookup yields null
        // and onViewChanged then skips wiring the list.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this fragment's notifier first makes the registerOnViewChangedListener call
        // inside init_ land on onViewChangedNotifier_; the previous notifier is put back
        // afterward, so later registrations go to whatever was active before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the resources, adapter and API helper are already set
        // when the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent takes precedence, and the layout is inflated only when the
        // parent returns null; attachToRoot is false because the fragment manager adds the view to
        // the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_side_menu_purchase_history, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the root and view references lets the old hierarchy be freed while the fragment
        // instance lives on; the next onViewChanged fills them again.
        contentView_ = null;
        mPurchaseHistoryArea = null;
        mEmptyView = null;
        mDataArea = null;
        mPurchaseHistoryTopTextView = null;
    }

    private void init_(Bundle savedInstanceState) {
        // getActivity() must be non-null here, which holds during onCreate for an attached
        // fragment.
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mPurchaseHistoryHeaderTextTop = resources_.getString(R.string.purchase_history_header_text_top);
        mSorts = resources_.getStringArray(R.array.purchase_history_sort_menu);
        mPurchaseHistoryAdapter = PurchaseHistoryAdapter_.getInstance_(getActivity(), this);
        mApiHelper = MujiApiHelper_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged for the listener registered in init_, after the parent's
        // onViewCreated has finished.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // android.R.id.list and android.R.id.empty are the platform ids for a list and its empty
        // placeholder; each lookup is null if the layout lacks that id.
        mPurchaseHistoryArea = hasViews.internalFindViewById(android.R.id.list);
        mEmptyView = hasViews.internalFindViewById(android.R.id.empty);
        mDataArea = hasViews.internalFindViewById(R.id.data_area);
        mPurchaseHistoryTopTextView = hasViews.internalFindViewById(R.id.header_textview);
        // The click handler is attached only when the list exists in the layout.
        if (mPurchaseHistoryArea!= null) {
            mPurchaseHistoryArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The adapter item at the clicked position is cast to PurchaseItem, so the
                    // adapter must hold PurchaseItem values; any other type throws
                    // ClassCastException.
                    PurchaseHistoryFragment_.this.listItemClicked(((PurchaseItem) adapterView.getAdapter().getItem(position)));
                }

            }
            );
        }
        // Runs last, once all four view fields and the click listener are in place.
        afterViews();
    }

    @Override
    void getListResult(final GetPurchaseHistoryResponse result) {
        // Posts the parent's handler to the main thread with no delay and an empty id, so it can
        // update views even when called from the background task.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PurchaseHistoryFragment_.super.getListResult(result);
            }

        }
        , 0);
    }

    @Override
    protected void progress(final boolean isShow) {
        // Uses the same hand-off as getListResult, so showing or hiding progress works when called
        // from any thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PurchaseHistoryFragment_.super.progress(isShow);
            }

        }
        , 0);
    }

    @Override
    void getListData() {
        // The parent's fetch runs on the background executor under the id GetPurchaseHistory, with
        // no delay and an empty serial key, which keeps network work off the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("GetPurchaseHistory", 0, "") {


            @Override
            public void execute() {
                try {
                    PurchaseHistoryFragment_.super.getListData();
                } catch (Throwable e) {
                    // Exceptions would otherwise stay inside the executor; forwarding them to the
                    // default handler treats them like an uncaught failure on this thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Collects arguments in the inherited args bundle before build is called.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<PurchaseHistoryFragment_.FragmentBuilder_, PurchaseHistoryFragment>
    {


        @Override
        public PurchaseHistoryFragment build() {
            // Creates this subclass rather than the parent, so every built instance has the wiring
            // above.
            PurchaseHistoryFragment_ fragment_ = new PurchaseHistoryFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
