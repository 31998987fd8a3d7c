package hk.com.galdelin.android.app.helper;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import hk.com.galdelin.android.app.fragment.WebViewBaseFragment;

/**
 * Chrome client of the app's web pages: the title of a loaded page becomes the header title of
 * the fragment showing it.
 */
public class MyWebChromeClient extends WebChromeClient {

    private WebViewBaseFragment mCurrentFragment;

    public void setCurrentFragment(WebViewBaseFragment fragment) {
        mCurrentFragment = fragment;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (mCurrentFragment != null && mCurrentFragment.getActivity() != null) {
            mCurrentFragment.changeTitle(title);
        }
    }
}
