/*
 * Extends the stock shop web view fragment and fills in its url argument, the API helper, the web
 * chrome client and the web view at runtime. onCreate registers this object as a view listener and
 * fills url and the two helpers before the parent's onCreate runs. onCreateView keeps the root
 * view. onViewCreated then triggers onViewChanged, which looks up the web view and calls
 * afterViews. The static builder puts the url into the arguments bundle that
 * injectFragmentArguments_ reads back.
 */
package hk.com.galdelin.android.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.helper.MujiApiHelper_;
import hk.com.galdelin.android.app.helper.MyWebChromeClient_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ItemStockShopWebViewFragment_
    extends ItemStockShopWebViewFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public final static String URL_ARG = "url";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is made current so that the registration inside init_ goes to this
        // fragment's own notifier. The previous notifier is restored afterwards so that later
        // registrations are not tied to this one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null until onCreateView has stored a root view, and again after onDestroyView clears
     * it, so lookups only work between those two callbacks.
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
            // The parent may supply its own view; only when it returns null is the fixed layout
            // inflated, without attaching it to the container.
            contentView_ = inflater.inflate(R.layout.fragment_item_stock_shop_webview, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The root and the web view reference are dropped with the view, and the next onCreateView
        // and onViewChanged fill them in again.
        super.onDestroyView();
        contentView_ = null;
        mWebView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        mHelper = MujiApiHelper_.getInstance_(getActivity(), this);
        mMyWebChromeClient = MyWebChromeClient_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ItemStockShopWebViewFragment_.FragmentBuilder_ builder() {
        return new ItemStockShopWebViewFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        // afterViews runs only after mWebView has been looked up, so it can use the web view; the
        // lookup gives null if the layout lacks that id.
        mWebView = hasViews.internalFindViewById(R.id.item_stock_shop_web_view);
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // A missing bundle or key leaves url at whatever value it already held.
            if (args_.containsKey("url")) {
                url = args_.getString("url");
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ItemStockShopWebViewFragment_.FragmentBuilder_, ItemStockShopWebViewFragment>
    {


        @Override
        public ItemStockShopWebViewFragment build() {
            ItemStockShopWebViewFragment_ fragment_ = new ItemStockShopWebViewFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public ItemStockShopWebViewFragment_.FragmentBuilder_ url(String url) {
            args.putString(ItemStockShopWebViewFragment_.URL_ARG, url);
            return this;
        }

    }

}
