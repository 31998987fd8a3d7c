/*
 * Builds the terms page from code. The constructor creates the preference accessor before
 * registering for view changes, so pref is ready when the callback runs; build then inflates
 * view_introduce_agree once, binds the web view and agree button, and calls afterViews, which
 * starts loading the agreement page.
 */
package hk.com.galdelin.android.app.view;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.util.MujiPreference_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates view_introduce_agree, binds the web view and the agree button, then loads the terms.
 */
public final class IntroduceAgreeView_
    extends IntroduceAgreeView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public IntroduceAgreeView_(Context context) {
        super(context);
        init_();
    }

    public static IntroduceAgreeView build(Context context) {
        IntroduceAgreeView_ instance = new IntroduceAgreeView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Only the first call inflates and binds; later calls just pass on to the parent, so the
        // page is not loaded twice.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_introduce_agree, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Created inside the constructor, so it exists before any inflation.
        pref = new MujiPreference_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both fields are assigned before afterViews, because afterViews calls loadUrl on
        // mAgreementWeb and would fail on a null field.
        mAgreementWeb = hasViews.internalFindViewById(R.id.intro_agreement_web);
        mAgreeBtn = hasViews.internalFindViewById(R.id.intro_agree_btn);
        afterViews();
    }

}
