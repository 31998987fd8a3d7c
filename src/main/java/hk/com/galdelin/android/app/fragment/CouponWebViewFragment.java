/*
 * Shows a page from url in a WebView, with JavaScript on and a WebViewClient set so that links
 * load inside the view. It also shows the activity's top refresh button, wires it to reload the
 * page, and hides it again when the view is destroyed. Back presses go to doWebViewBack with this
 * WebView.
 */
package hk.com.galdelin.android.app.fragment;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.helper.MujiApiHelper;
import hk.com.galdelin.android.app.helper.MyWebChromeClient;

public class CouponWebViewFragment extends WebViewBaseFragment 
{
    WebView mWebView;
    
    MujiApiHelper mHelper;
    
    String url;
    
    MyWebChromeClient mMyWebChromeClient;
    
    /**
     * Needs mWebView, mMyWebChromeClient and url set before it runs.
     */
    void afterViews() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        // The chrome client is told about this fragment before it is attached to the WebView.
        mMyWebChromeClient.setCurrentFragment(this);
        mWebView.setWebChromeClient(mMyWebChromeClient);
        mWebView.loadUrl(url);
        setRefreshBtn();
        
    }
    
    public void setRefreshBtn() {
        // The button belongs to the activity's layout, not to this fragment's view, so the lookup
        // goes through getActivity().
        View refreshButton = getActivity().findViewById(R.id.top_refresh_button);
        refreshButton.setVisibility(View.VISIBLE);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.reload();
            }
        });
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        
        View refreshButton = getActivity().findViewById(R.id.top_refresh_button);
        // Hides the shared button again so that other screens in the same activity do not keep a
        // reload action for a WebView that is gone.
        refreshButton.setVisibility(View.GONE);
    }

    @Override
    public boolean onWebViewBack() {
       return doWebViewBack(mWebView);
    }

}
