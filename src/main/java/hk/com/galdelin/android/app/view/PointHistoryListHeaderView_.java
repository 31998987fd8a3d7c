/*
 * Builds the header by inflating its layout into itself and then assigning mTitle from the
 * inflated tree. The constructor registers this view as the listener of its own notifier.
 * onFinishInflate inflates and then notifies that notifier, whose callback onViewChanged looks up
 * the title. build runs both steps, so a view from build can take bindData at once; a view made
 * with the constructor alone has a null mTitle until onFinishInflate runs.
 */
package hk.com.galdelin.android.app.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import hk.com.galdelin.android.app.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that inflates view_point_history_header and binds its title.
 */
public final class PointHistoryListHeaderView_ extends PointHistoryListHeaderView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PointHistoryListHeaderView_(Context context) {
        super(context);
        init_();
    }

    public static PointHistoryListHeaderView build(Context context) {
        PointHistoryListHeaderView_ instance = new PointHistoryListHeaderView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_point_history_header, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The current notifier is swapped for this view's own only during registration and then
        // put back, so the listener is attached to this view's notifier and to no other.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mTitle = hasViews.internalFindViewById(R.id.point_history_header_title);
    }
}
