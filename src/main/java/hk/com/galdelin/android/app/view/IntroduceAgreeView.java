/*
 * Shows the terms page: once its views are bound, afterViews loads one of two agreement addresses
 * chosen from the language preference.
 */
package hk.com.galdelin.android.app.view;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import hk.com.galdelin.android.app.Constants;
import hk.com.galdelin.android.app.util.MujiPreference_;

/**
 * The terms of use in the app's language, with the agree button.
 */
public class IntroduceAgreeView extends LinearLayout {

    WebView mAgreementWeb;

    Button mAgreeBtn;

    MujiPreference_ pref;

    public IntroduceAgreeView(Context context) {
        super(context);
    }

    void afterViews() {
        // A true isUsingEnglish value selects the English address; false selects the Chinese one.
        mAgreementWeb.loadUrl(pref.isUsingEnglish().get()
                ? Constants.AGREEMENT_URL_EN : Constants.AGREEMENT_URL_CH);
    }

    /**
     * Needs mAgreeBtn to be bound first.
     */
    public void bindListener(View.OnClickListener listener) {
        mAgreeBtn.setOnClickListener(listener);
    }
}
