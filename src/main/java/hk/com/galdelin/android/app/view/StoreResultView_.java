/*
 * Subclass of StoreResultView that creates the preferences object when constructed. On the first
 * onFinishInflate it inflates view_store_result into itself and binds the city, store, address and
 * arrow fields. init_ and onFinishInflate meet through a per-instance notifier: init_ registers
 * this view, and firing the notifier after inflation runs onViewChanged.
 */
package hk.com.galdelin.android.app.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.util.MujiPreference_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StoreResultView_ extends hk.com.galdelin.android.app.view.StoreResultView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public StoreResultView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Creates and fully inflates a row from code, ready for bind.
     */
    public static StoreResultView build(Context context) {
        StoreResultView_ instance = new StoreResultView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The guard lets build and the framework both call this without inflating twice.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_store_result, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Set on the constructor path, so pref is ready before any bind reads it.
        pref = new MujiPreference_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mCityName = hasViews.internalFindViewById(R.id.city_name);
        mStoreName = hasViews.internalFindViewById(R.id.store_name);
        mStoreAddress = hasViews.internalFindViewById(R.id.store_address);
        // Each field is looked up on its own and stays null if its id is absent from the layout.
        mArrow = hasViews.internalFindViewById(R.id.arrow);
    }

}
