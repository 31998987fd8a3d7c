package hk.com.galdelin.android.app.fragment;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import hk.com.galdelin.android.app.helper.MyWebChromeClient;

/**
 * A help or information page (the url argument, also a file:///android_asset/ page) in
 * ModalActivity; Back steps through the page history first.
 */
public class InfoWebViewFragment extends WebViewBaseFragment {

    WebView mWebView;

    MyWebChromeClient mMyWebChromeClient;

    String url;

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
