/*
 * Builds a notice row from code. The constructor registers this view on its own notifier inline;
 * build then inflates view_notification_item once, and the resulting notification assigns the
 * title, date and text fields that bind writes to.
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
 * Adds layout inflation and view binding to NotificationView.
 */
public final class NotificationView_
    extends NotificationView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public NotificationView_(Context context) {
        super(context);
        // The notifier is swapped in only for the registration and the old one restored, so the
        // listener is attached to this view's notifier alone.
        OnViewChangedNotifier oldNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(oldNotifier);
    }

    public static NotificationView build(Context context) {
        NotificationView_ instance = new NotificationView_(context);
        instance.onFinishInflate();
        // Views made in code get no onFinishInflate from an inflater, so build calls it to inflate
        // and bind.
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag prevents a second inflation adding duplicate children.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_notification_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleTextView = hasViews.internalFindViewById(R.id.notification_title);
        dateTextView = hasViews.internalFindViewById(R.id.notification_date);
        textTextView = hasViews.internalFindViewById(R.id.notification_text);
    }
}
