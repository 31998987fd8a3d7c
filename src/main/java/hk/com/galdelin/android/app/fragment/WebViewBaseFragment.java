/*
 * Base for WebView fragments. Subclasses report through onWebViewBack whether they handled a back
 * press, doWebViewBack steps back in the WebView history, and changeTitle sets the host's
 * modal_title text.
 */
package hk.com.galdelin.android.app.fragment;

import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import hk.com.galdelin.android.app.R;

public abstract class WebViewBaseFragment extends Fragment {

	/**
	 * Back history of webview
	 */
	public boolean doWebViewBack(WebView webView) {
		// Returns true only when a history step was actually taken.
		if (webView.canGoBack()) {
			webView.goBack();
			return true;
		}

		return false;
	}

	/**
	 * Change header title.
	 */
	public void changeTitle(String title) {
		// The host activity's layout must contain modal_title.
		TextView view = (TextView) getActivity().findViewById(R.id.modal_title);
		view.setText(title);
	}

	public abstract boolean onWebViewBack();

}
