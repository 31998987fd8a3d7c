/*
 * Subclass of StoreNearestView that creates the preferences field when constructed and, on the
 * first onFinishInflate, inflates view_store_nearest into itself and binds the three text fields.
 * init_ registers the view with its own notifier, which onFinishInflate fires after inflation to
 * run onViewChanged. build does both steps for views made in code.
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

public final class StoreNearestView_ extends hk.com.galdelin.android.app.view.StoreNearestView
    implements HasViews, OnViewChangedListener
{

    /**
     * Stops a second onFinishInflate from inflating the layout again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public StoreNearestView_(Context context) {
        super(context);
        init_();
    }

    public static StoreNearestView build(Context context) {
        StoreNearestView_ instance = new StoreNearestView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_store_nearest, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // The preferences exist before any child view does, so bind can use them as soon as the
        // row is built.
        pref = new MujiPreference_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to the target field's type; an absent id gives null.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mStoreName = hasViews.internalFindViewById(R.id.store_name);
        mStoreAddress = hasViews.internalFindViewById(R.id.store_address);
        mStoreDistance = hasViews.internalFindViewById(R.id.store_distance);
    }

}
