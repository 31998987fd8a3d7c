/*
 * Drives the base fragment through its lifecycle and threads. onCreate reads the arguments and
 * fetches the adapter and helper, and onCreateView inflates the layout. onViewCreated then fires
 * onViewChanged, which binds the four views and calls afterViews. afterViews starts getListData,
 * which runs here as a background task tagged TAG, while the base code's calls to progress,
 * getListResult and errorAlert are posted back to the main thread. Because loading starts from
 * onViewCreated, each new view triggers a fresh request.
 */
package hk.com.galdelin.android.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.adapter.ItemStockShopAdapter_;
import hk.com.galdelin.android.app.helper.MujiApiHelper_;
import hk.com.galdelin.android.app.model.api.GetStockInfoResponse;
import hk.com.galdelin.android.app.model.api.JanItem;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of ItemStockShopFragment that inflates fragment_item_stock_shop, binds its views,
 * arguments and beans, loads the stock off the main thread and shows it on it.
 */
public final class ItemStockShopFragment_
    extends ItemStockShopFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by the builder setters and injectFragmentArguments_; a key that differs
     * between the two leaves its field unset.
     */
    public final static String JAN_CODE_ARG = "janCode";
    public final static String ITEM_NAME_ARG = "itemName";
    public final static String PRICE_ARG = "price";
    public final static String CURRENT_ITEM_ARG = "currentItem";
    public final static String FROM_ARG = "from";
    /**
     * Per-instance notifier; init_ registers this fragment on it, and onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Beans are keyed by class, so putBean with a class already present replaces the earlier bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this instance's so init_ registers the listener here.
        // The earlier notifier is put back once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view, so every lookup returns
        // null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class does not override onCreateView, so Fragment's default null is expected
        // and the layout below is inflated instead.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the framework adds the returned view to the container.
            contentView_ = inflater.inflate(R.layout.fragment_item_stock_shop, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment can outlive its view, so view references are dropped; the base code's
        // getView checks then skip UI work.
        contentView_ = null;
        mItemNameText = null;
        mPriceText = null;
        mShopList = null;
        mEmptyView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs before super.onCreate, so janCode, the labels, the adapter and the helper are all
        // set before any view is created.
        injectFragmentArguments_();
        mAdapter = ItemStockShopAdapter_.getInstance_(getActivity(), this);
        mHelper = MujiApiHelper_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base onViewCreated and leads to afterViews, which starts loading.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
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
        // afterViews uses all four views straight away, so each of these ids has to exist in the
        // layout.
        mItemNameText = hasViews.internalFindViewById(R.id.item_stock_shop_item_name);
        mPriceText = hasViews.internalFindViewById(R.id.item_stock_shop_price);
        mShopList = hasViews.internalFindViewById(R.id.item_stock_shop_list);
        mEmptyView = hasViews.internalFindViewById(R.id.item_stock_shop_empty);
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Only keys present in the bundle are copied; absent keys leave the fields at null or 0.
        if (args_ != null) {
            if (args_.containsKey(JAN_CODE_ARG)) {
                janCode = args_.getString(JAN_CODE_ARG);
            }
            if (args_.containsKey(ITEM_NAME_ARG)) {
                itemName = args_.getString(ITEM_NAME_ARG);
            }
            if (args_.containsKey(PRICE_ARG)) {
                price = args_.getString(PRICE_ARG);
            }
            if (args_.containsKey(CURRENT_ITEM_ARG)) {
                currentItem = ((JanItem) args_.getSerializable(CURRENT_ITEM_ARG));
            }
            if (args_.containsKey(FROM_ARG)) {
                from = args_.getInt(FROM_ARG);
            }
        }
    }

    @Override
    void getListResult(final GetStockInfoResponse response) {
        // Touches the views and the adapter, so the base method is handed to the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ItemStockShopFragment_.super.getListResult(response);
            }
        }, 0L);
    }

    @Override
    void errorAlert() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ItemStockShopFragment_.super.errorAlert();
            }
        }, 0L);
    }

    @Override
    protected void progress(final boolean show) {
        // Showing or hiding progress from the background task is posted to the main thread as
        // well.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ItemStockShopFragment_.super.progress(show);
            }
        }, 0L);
    }

    @Override
    void getListData() {
        // The TAG id is what onDestroy cancels; the base getListData, including its blocking stock
        // request, runs inside this task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task(TAG, 0L, "") {
            @Override
            public void execute() {
                try {
                    ItemStockShopFragment_.super.getListData();
                } catch (Throwable e) {
                    // Any throwable goes to the default uncaught-exception handler instead of
                    // being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ItemStockShopFragment>
    {

        @Override
        public ItemStockShopFragment build() {
            // Builds the subclass so the binding and threading above apply; the builder's bundle
            // becomes the fragment arguments.
            ItemStockShopFragment_ fragment_ = new ItemStockShopFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter writes one key; calling it again overwrites the earlier value.
         */
        public FragmentBuilder_ janCode(String janCode) {
            args.putString(JAN_CODE_ARG, janCode);
            return this;
        }

        public FragmentBuilder_ itemName(String itemName) {
            args.putString(ITEM_NAME_ARG, itemName);
            return this;
        }

        public FragmentBuilder_ price(String price) {
            args.putString(PRICE_ARG, price);
            return this;
        }

        public FragmentBuilder_ currentItem(JanItem currentItem) {
            args.putSerializable(CURRENT_ITEM_ARG, currentItem);
            return this;
        }

        public FragmentBuilder_ from(int from) {
            args.putInt(FROM_ARG, from);
            return this;
        }

    }

}
