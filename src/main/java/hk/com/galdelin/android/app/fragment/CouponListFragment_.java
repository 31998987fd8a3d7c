/*
 * Couples CouponListFragment to its views, fragment arguments and helpers, and moves some of its
 * work onto other threads. In onCreate, init_ sets up preferences, the startup manager, API helper
 * and adapter, reads couponCode from the arguments, and registers for view events on this
 * instance's notifier. onViewCreated fires that notifier, which binds mNoCoupon and mCouponList,
 * sets up item taps and then runs afterViews. getListData runs its parent's version on a
 * background executor, while getListResult, showBarCode and revertScreenBrightness run their
 * parent's versions through the UI thread executor. FragmentBuilder_ creates instances of this
 * class with couponCode packed into the arguments bundle.
 */
package hk.com.galdelin.android.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.adapter.CouponAdapter_;
import hk.com.galdelin.android.app.helper.MujiApiHelper_;
import hk.com.galdelin.android.app.manager.MujiStatusOfStartUpManager_;
import hk.com.galdelin.android.app.model.api.Coupon;
import hk.com.galdelin.android.app.model.api.GetCouponListResponse;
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

public final class CouponListFragment_
    extends CouponListFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Bundle key shared by FragmentBuilder_.couponCode, which writes it, and
     * injectFragmentArguments_, which reads it.
     */
    public final static String COUPON_CODE_ARG = "couponCode";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, so any lookup outside that span
        // returns null rather than throwing.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's own notifier is installed while init_ runs, so
        // registerOnViewChangedListener(this) attaches to this instance; the previous notifier is
        // put back afterwards so that later creations elsewhere are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the injected fields and couponCode are already set when
        // the parent's onCreate uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
      // A view returned by the parent takes priority; the coupon list layout is inflated only when
      // the parent returns null.
      contentView_ = super.onCreateView(inflater, viewGroup, savedInstanceState);
      if (contentView_ == null) {
          contentView_ = inflater.inflate(R.layout.fragment_side_menu_coupon_list, viewGroup, false);
      }
      return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references makes internalFindViewById return null and stops the
        // fragment from holding views that have been destroyed.
        contentView_ = null;
        mNoCoupon = null;
        mCouponList = null;
    }

    private void init_(Bundle savedInstanceState) {
        mujiPreference = new MujiPreference_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        statusOfStartUpManager = MujiStatusOfStartUpManager_.getInstance_(getActivity());
        // The API helper and the adapter both receive this fragment as well as the activity.
        mApiHelper = MujiApiHelper_.getInstance_(getActivity(), this);
        mCouponAdapter = CouponAdapter_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, so the views are bound and afterViews runs only after the parent's
        // onViewCreated has finished.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T> T getBean(Class<T> key) {
        // Returns null for a class that was never put; the cast is unchecked, so a value stored
        // under the wrong key fails at the caller.
        return ((T) beans_.get(key));
    }

    @Override
    public<T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mNoCoupon = hasViews.internalFindViewById(R.id.no_coupon_msg);
        mCouponList = hasViews.internalFindViewById(R.id.coupon_list);
        // If the layout has no coupon_list view, no tap handler is set, but afterViews still runs.
        if (mCouponList!= null) {
            mCouponList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped row's adapter item is cast to Coupon, so the adapter must supply
                    // Coupon items.
                    couponListItemTap(((Coupon) parent.getAdapter().getItem(position)));
                }

            }
            );
        }
        afterViews();
    }

    public static CouponListFragment_.FragmentBuilder_ builder() {
        return new CouponListFragment_.FragmentBuilder_();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no arguments or no couponCode key, couponCode keeps whatever value it already had.
        if (args_!= null) {
            if (args_.containsKey(COUPON_CODE_ARG)) {
                couponCode = args_.getString(COUPON_CODE_ARG);
            }
        }
    }

    @Override
    void getListResult(final GetCouponListResponse response) {
        // The parent's handling of the response runs on the UI thread with no delay, which matters
        // because getListData does its work on a background executor.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CouponListFragment_.super.getListResult(response);
            }

        }
        , 0);
    }

    @Override
    void showBarCode() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CouponListFragment_.super.showBarCode();
            }

        }
        , 0);
    }

    @Override
    void revertScreenBrightness() {
        // The parent's brightness restore runs on the UI thread 6000 ms after this call.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CouponListFragment_.super.revertScreenBrightness();
            }

        }
        , 6000);
    }

    @Override
    void getListData() {
        // The task has an empty id and serial and a zero delay, so it is queued on the background
        // executor right away.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    CouponListFragment_.super.getListData();
                } catch (Throwable e) {
                    // Any Throwable from the parent's getListData goes to the default uncaught
                    // exception handler instead of staying inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<CouponListFragment_.FragmentBuilder_, CouponListFragment>
    {


        @Override
        public CouponListFragment build() {
            // The arguments collected by the builder become this instance's arguments, which
            // injectFragmentArguments_ reads during onCreate.
            CouponListFragment_ fragment_ = new CouponListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public CouponListFragment_.FragmentBuilder_ couponCode(String couponCode) {
            args.putString(COUPON_CODE_ARG, couponCode);
            // Returns the builder so calls can be chained, for example
            // builder().couponCode(code).build().
            return this;
        }

    }

}
