/*
 * Builds one point history row by inflating its layout into itself and then assigning the date,
 * name and point fields from it. The constructor registers this view with its own notifier.
 * onFinishInflate inflates at most once and notifies, which calls onViewChanged to do the three
 * lookups. build chains construction and onFinishInflate, so a built row is ready for bindData.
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
 * Subclass that inflates view_point_history_item and binds its three texts.
 */
public final class PointHistoryListItemView_ extends PointHistoryListItemView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PointHistoryListItemView_(Context context) {
        super(context);
        init_();
    }

    public static PointHistoryListItemView build(Context context) {
        PointHistoryListItemView_ instance = new PointHistoryListItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // A second call skips both inflation and lookup, so the layout's children are added only
        // once and the fields keep the views they already hold.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_point_history_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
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
        // Each id has to exist in view_point_history_item; findViewById gives null for a missing
        // id, and bindData would then fail on that field.
        mDate = hasViews.internalFindViewById(R.id.point_history_date);
        mName = hasViews.internalFindViewById(R.id.point_history_name);
        mPoint = hasViews.internalFindViewById(R.id.point_history_point);
    }
}
