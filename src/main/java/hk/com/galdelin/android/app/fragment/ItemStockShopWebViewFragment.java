package hk.com.galdelin.android.app.fragment;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import hk.com.galdelin.android.app.helper.MujiApiHelper;
import hk.com.galdelin.android.app.helper.MyWebChromeClient;

/**
 * A stock page (url) in a WebView; links open inside it and back steps through its history.
 */
public class ItemStockShopWebViewFragment extends WebViewBaseFragment {

    WebView mWebView;

    MujiApiHelper mHelper;

    String url;

    MyWebChromeClient mMyWebChromeClient;

    void afterViews() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        mMyWebChromeClient.setCurrentFragment(this);
        mWebView.setWebChromeClient(mMyWebChromeClient);
        mWebView.loadUrl(url);
    }

    @Override
    public boolean onWebViewBack() {
        return doWebViewBack(mWebView);
    }
}
