/*
 * AndroidAnnotations subclass that builds a CheckingHistoryView with its layout and views in
 * place. The constructor calls init_, which registers this view for view change events. build
 * calls onFinishInflate, which inflates view_checking_history_item_content and notifies.
 * onViewChanged then assigns the stamp, place, date and time views that bind in the parent writes
 * to.
 */
package hk.com.galdelin.android.app.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import hk.com.galdelin.android.app.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CheckingHistoryView_
    extends CheckingHistoryView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CheckingHistoryView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Returns a view whose four fields are already bound, so bind can be called on it straight
     * away.
     */
    public static CheckingHistoryView build(Context context) {
        CheckingHistoryView_ instance = new CheckingHistoryView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Inflation and binding run only on the first onFinishInflate call; later calls go
        // straight to the superclass.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_checking_history_item_content, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * This view's notifier is made current only while registering, so the listener attaches to it
     * rather than to whichever notifier was current before.
     */
    private void init_() {
        OnViewChangedNotifier oldNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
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
        // A view that is missing from the layout leaves its field null, and bind would then fail
        // when it writes to it.
        stampImageView = hasViews.internalFindViewById(R.id.checking_history_item_stamp);
        placeTextView = hasViews.internalFindViewById(R.id.checking_history_item_place);
        dateTextView = hasViews.internalFindViewById(R.id.checking_history_item_date);
        timeTextView = hasViews.internalFindViewById(R.id.checking_history_item_time);
    }

}
