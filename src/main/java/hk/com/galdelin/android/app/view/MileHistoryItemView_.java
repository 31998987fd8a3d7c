/*
 * Mile history row that inflates its layout once and looks up the date, action and mile text views
 * for the parent's bind. Each of the three constructors calls init_ to register the view on its
 * own notifier. onFinishInflate inflates the layout and fires the notifier, which runs
 * onViewChanged to fill the fields. The three build methods mirror the constructors and call
 * onFinishInflate, so a row made in code is ready for bind.
 */
package hk.com.galdelin.android.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import hk.com.galdelin.android.app.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MileHistoryItemView_
    extends MileHistoryItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Ensures the layout is inflated only on the first onFinishInflate.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MileHistoryItemView_(Context context) {
        super(context);
        init_();
    }

    public MileHistoryItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MileHistoryItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * onFinishInflate is called by hand because a view constructed in code does not receive that
     * call from an inflater.
     */
    public static MileHistoryItemView build(Context context) {
        MileHistoryItemView_ instance = new MileHistoryItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_mile_history_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The registration must reach this view's own notifier, so the global one is swapped in
        // and then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a wrong view type shows up as a ClassCastException where the
        // result is assigned.
        return ((T) findViewById(id));
    }

    public static MileHistoryItemView build(Context context, AttributeSet attrs) {
        MileHistoryItemView_ instance = new MileHistoryItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MileHistoryItemView build(Context context, AttributeSet attrs, int defStyle) {
        MileHistoryItemView_ instance = new MileHistoryItemView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        dateView = hasViews.internalFindViewById(R.id.date);
        actionView = hasViews.internalFindViewById(R.id.action);
        mileView = hasViews.internalFindViewById(R.id.mile);
    }

}
