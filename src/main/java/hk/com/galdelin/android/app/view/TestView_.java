/*
 * Subclass of TestView that inflates the test layout into itself on the first onFinishInflate. It
 * has no fields to bind and registers no listener, so the notifier fired after inflation has
 * nothing to call.
 */
package hk.com.galdelin.android.app.view;

import android.content.Context;
import android.view.View;

import hk.com.galdelin.android.app.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TestView_ extends hk.com.galdelin.android.app.view.TestView
    implements HasViews
{

    /**
     * Keeps build and a later framework onFinishInflate from inflating the layout twice.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TestView_(Context context) {
        super(context);
        init_();
    }

    public static TestView build(Context context) {
        TestView_ instance = new TestView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.test, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The notifier is swapped in and straight back out, since no field or listener needs it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

}
