/*
 * AndroidAnnotations subclass that fills in its parent's injected members. The constructor runs
 * init_, which creates the preference helper and registers this view for view change events. build
 * then calls onFinishInflate, which inflates view_store_checkin into this view and notifies, so
 * onViewChanged can bind mStoreName. Until that has run, mStoreName is null.
 */
package hk.com.galdelin.android.app.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.util.MujiPreference_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CheckinStoreView_
    extends CheckinStoreView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CheckinStoreView_(Context context) {
        super(context);
        init_();
    }

    public static CheckinStoreView build(Context context) {
        CheckinStoreView_ instance = new CheckinStoreView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Guards against inflating the layout twice if onFinishInflate is called again by the
        // framework.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_store_checkin, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * replaceNotifier briefly makes this view's notifier the current one, so the static register
     * call attaches the listener to it; the previous notifier is then restored.
     */
    private void init_() {
        OnViewChangedNotifier oldNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        mujiPrefs = new MujiPreference_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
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

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Looks up the store name view in the layout just inflated, through findViewById.
        mStoreName = hasViews.internalFindViewById(R.id.store_name);
    }

}
