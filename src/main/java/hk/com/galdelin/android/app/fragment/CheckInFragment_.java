/*
 * Wires up CheckInFragment at runtime. onCreate builds the preference object, helpers and adapter,
 * and registers this fragment with its own view-change notifier. onCreateView keeps the root view,
 * and onViewCreated fires that notifier, so onViewChanged binds the tip, list and loading views,
 * hooks list taps and calls afterViews. The history and check-in requests go to a background
 * executor, while the six result and display methods are reposted to the main thread before the
 * base versions run. View fields are cleared in onDestroyView and bound again on the next view
 * creation, so afterViews runs once per view, not once per fragment.
 */
package hk.com.galdelin.android.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.adapter.CheckingShopAdapter_;
import hk.com.galdelin.android.app.helper.MujiApiHelper_;
import hk.com.galdelin.android.app.model.api.CheckInResponse;
import hk.com.galdelin.android.app.model.api.Shop;
import hk.com.galdelin.android.app.msg.MessageCenter_;
import hk.com.galdelin.android.app.util.MujiPreference_;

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
 * Subclass of CheckInFragment that binds the tip, the shop list and the map's loading view, makes
 * the helpers, sends the list's taps to onItemClick, runs the history and check-in requests on a
 * background thread and posts their results to the UI thread. The base inflates its own layout.
 */
public final class CheckInFragment_
    extends CheckInFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this fragment's notifier the current one, so the
        // registerOnViewChangedListener call in init_ adds this fragment to it. The previous
        // notifier is restored afterwards, so later registrations elsewhere are not caught here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so pref, the helpers and the adapter are already set when
        // the base onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Searches only the root kept by onCreateView, so every lookup returns null before that
        // and after onDestroyView. The cast is unchecked, so a view of another type fails at the
        // caller's assignment.
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the base wins; only otherwise is fragment_check_in inflated, with
        // attachToRoot false because the fragment manager adds the view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_check_in, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references lets the old view tree be freed while the fragment itself
        // stays alive, for example on the back stack; onViewChanged sets them again for the next
        // view.
        contentView_ = null;
        mCheckInTipView = null;
        mCheckingShopListView = null;
        mLoadingMapView = null;
    }

    private void init_(Bundle savedInstanceState) {
        // getActivity() is non-null here because onCreate comes after the fragment is attached.
        pref = new MujiPreference_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mApiHelper = MujiApiHelper_.getInstance_(getActivity(), this);
        mShopListAdapter = CheckingShopAdapter_.getInstance_(getActivity(), this);
        messageCenter = MessageCenter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on this fragment, the listener registered in init_, once the view
        // exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CheckInFragment_.FragmentBuilder_ builder() {
        return new CheckInFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // Holds one bean per class: putBean with the same class replaces the earlier one, and an
        // absent class gives null.
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        mCheckInTipView = hasViews.internalFindViewById(R.id.checkin_tip);
        mCheckingShopListView = hasViews.internalFindViewById(R.id.checkin_shop_list);
        mLoadingMapView = hasViews.internalFindViewById(R.id.loading_map);
        // A layout without the list id leaves the field null and skips the listener instead of
        // failing.
        if (mCheckingShopListView != null) {
            mCheckingShopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped row is read back through the list's adapter, so each item there
                    // must be a Shop or the cast throws.
                    CheckInFragment_.this.onItemClick(((Shop) parent.getAdapter().getItem(position)));
                }
            });
        }
        // afterViews runs only after all three views are bound and the listener is set.
        afterViews();
    }

    @Override
    void checkinResult(final CheckInResponse response) {
        // Posted with delay 0 rather than run in place, so the base method runs on a later
        // main-thread turn even when called from the main thread, and the caller returns at once.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                CheckInFragment_.super.checkinResult(response);
            }
        }, 0L);
    }

    @Override
    void showErrorMessage(final String message, final String tagName) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                CheckInFragment_.super.showErrorMessage(message, tagName);
            }
        }, 0L);
    }

    @Override
    void setResult(final List<Shop> shopList, final List<Shop> displayShopList) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                CheckInFragment_.super.setResult(shopList, displayShopList);
            }
        }, 0L);
    }

    @Override
    void hideCheckInTip() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                CheckInFragment_.super.hideCheckInTip();
            }
        }, 0L);
    }

    @Override
    void showCheckInTip() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                CheckInFragment_.super.showCheckInTip();
            }
        }, 0L);
    }

    @Override
    protected void progress(final boolean isVisible) {
        // The progress indicator is switched through the main thread as well, so the background
        // requests can call it directly.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                CheckInFragment_.super.progress(isVisible);
            }
        }, 0L);
    }

    @Override
    void getHistoryListData() {
        // The empty id and serial mean the task is neither tracked by id nor queued behind other
        // tasks, so two calls can run at the same time.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    CheckInFragment_.super.getHistoryListData();
                } catch (Throwable e) {
                    // Any error in the base call is handed to the default uncaught-exception
                    // handler along with the worker thread, so it is reported as if thrown there
                    // instead of being lost in the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void checkin(final Shop shop) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    // shop is captured as final and passed unchanged to the base check-in on the
                    // worker thread.
                    CheckInFragment_.super.checkin(shop);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<CheckInFragment_.FragmentBuilder_, CheckInFragment>
    {

        @Override
        public CheckInFragment build() {
            // Builds this subclass rather than the base class, so the wiring above runs; args
            // holds whatever the builder collected, possibly nothing.
            CheckInFragment_ fragment_ = new CheckInFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
