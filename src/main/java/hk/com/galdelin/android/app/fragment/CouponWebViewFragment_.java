/*
 * Couples CouponWebViewFragment to its layout, its url argument and its helper objects. In
 * onCreate, init_ registers this instance on its own view-change notifier, copies url out of the
 * arguments and gets the API helper and chrome client. When onViewCreated fires the notifier,
 * onViewChanged binds mWebView and calls afterViews, which loads the page. FragmentBuilder_
 * creates instances of this class with url in the arguments bundle.
 */
package hk.com.galdelin.android.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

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

public final class CouponWebViewFragment_
    extends CouponWebViewFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Bundle key written by FragmentBuilder_.url and read by injectFragmentArguments_.
     */
    public final static String URL_ARG = "url";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
        // Null outside the span from onCreateView to onDestroyView, so lookups there return null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier stays installed only while init_ registers the listener; the
        // previous one is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so url and the helpers are already set when the parent's
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
      // Uses the parent's view if there is one; otherwise it inflates the coupon web view layout
      // without attaching it to the container.
      contentView_ = super.onCreateView(inflater, viewGroup, savedInstanceState);
      if (contentView_ == null) {
          contentView_ = inflater.inflate(R.layout.fragment_coupon_webview, viewGroup, false);
      }
      return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clearing mWebView after super.onDestroyView lets the parent still reach it while the
        // button is hidden, and then drops the destroyed view.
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
        // Starts the chain that binds mWebView and then calls afterViews, which needs mWebView to
        // be bound.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T> T getBean(Class<T> key) {
        // A missing key gives null; the cast is unchecked.
        return ((T) beans_.get(key));
    }

    @Override
    public<T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // If the layout has no coupon_web_view view this gives null, and afterViews still runs.
        mWebView = hasViews.internalFindViewById(R.id.coupon_web_view);
        afterViews();
    }

    public static CouponWebViewFragment_.FragmentBuilder_ builder() {
        return new CouponWebViewFragment_.FragmentBuilder_();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Without arguments or a url key, url is left as it was and afterViews loads that value.
        if (args_!= null) {
            if (args_.containsKey(URL_ARG)) {
                url = args_.getString(URL_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<CouponWebViewFragment_.FragmentBuilder_, CouponWebViewFragment>
    {


        @Override
        public CouponWebViewFragment build() {
            // Passes the builder's bundle in as the fragment's arguments, so url is in place
            // before onCreate runs injectFragmentArguments_.
            CouponWebViewFragment_ fragment_ = new CouponWebViewFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public CouponWebViewFragment_.FragmentBuilder_ url(String url) {
            // Returns the builder for chaining, for example builder().url(link).build().
            args.putString(URL_ARG, url);
            return this;
        }

    }

}
