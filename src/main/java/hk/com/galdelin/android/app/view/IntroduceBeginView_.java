/*
 * Builds the introduction's first page from code: build inflates view_introduce_begin once and the
 * resulting notification stores the start button in mStartupBtn, which bindListener needs; calling
 * bindListener before this has happened would hit a null button.
 */
package hk.com.galdelin.android.app.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import hk.com.galdelin.android.app.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates view_introduce_begin and binds the start button.
 */
public final class IntroduceBeginView_
    extends IntroduceBeginView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public IntroduceBeginView_(Context context) {
        super(context);
        init_();
    }

    public static IntroduceBeginView build(Context context) {
        IntroduceBeginView_ instance = new IntroduceBeginView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag makes inflation and binding happen once even if onFinishInflate is called
        // again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_introduce_begin, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Temporarily installs this view's notifier so that the registration below lands on it
        // rather than on whichever notifier was current, then restores that one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // The result is cast to whatever type the caller assigns it to; a mismatch surfaces as a
        // ClassCastException there.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mStartupBtn = hasViews.internalFindViewById(R.id.intro_startup_btn);
    }

}
