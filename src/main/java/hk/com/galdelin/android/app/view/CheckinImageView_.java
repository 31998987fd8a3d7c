/*
 * AndroidAnnotations subclass: build constructs the view and calls onFinishInflate, which fires
 * this view's notifier once. No views or listeners are injected here, so init_ registers nothing.
 */
package hk.com.galdelin.android.app.view;

import android.content.Context;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CheckinImageView_
    extends CheckinImageView
    implements HasViews
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CheckinImageView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Use this rather than the constructor, so the view change notification has already run when
     * the instance is returned.
     */
    public static CheckinImageView build(Context context) {
        CheckinImageView_ instance = new CheckinImageView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag makes the notification run only once, even if the framework calls
        // onFinishInflate again later.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier oldNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(oldNotifier);
    }

    @SuppressWarnings({
            "unchecked",
            "SameReturnValue"
    })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

}
