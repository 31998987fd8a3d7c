/*
 * Map header that inflates its layout once and then looks up the map view and the loading view
 * into the parent's fields. The constructor registers the view on its own notifier in init_.
 * onFinishInflate inflates the layout and fires that notifier, which runs onViewChanged, and build
 * does both steps for views made in code.
 */
package hk.com.galdelin.android.app.view;

import android.content.Context;
import android.view.View;

import com.google.android.gms.maps.MapView;

import hk.com.galdelin.android.app.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MapHeaderView_
    extends MapHeaderView
    implements HasViews, OnViewChangedListener
{

    /**
     * Prevents a second inflation when onFinishInflate is reached more than once.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MapHeaderView_(Context context) {
        super(context);
        init_();
    }

    public static MapHeaderView build(Context context) {
        MapHeaderView_ instance = new MapHeaderView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_map_header, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The previous global notifier is saved and restored so that only this view's notifier
        // receives the registration.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mMapView = hasViews.internalFindViewById(R.id.map_view);
        mLoadingMapView = hasViews.internalFindViewById(R.id.loading_map);
    }

}
