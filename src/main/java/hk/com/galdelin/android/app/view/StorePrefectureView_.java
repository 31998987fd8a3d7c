/*
 * Subclass of StorePrefectureView with no injected fields. Construction only registers the view
 * with its own notifier. The first onFinishInflate inflates view_store_prefecture and binds the
 * name field through onViewChanged.
 */
package hk.com.galdelin.android.app.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import hk.com.galdelin.android.app.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StorePrefectureView_ extends hk.com.galdelin.android.app.view.StorePrefectureView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public StorePrefectureView_(Context context) {
        super(context);
        init_();
    }

    /**
     * For views made in code; without the onFinishInflate call mPrefectureName would stay null and
     * bind would fail.
     */
    public static StorePrefectureView build(Context context) {
        StorePrefectureView_ instance = new StorePrefectureView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Inflation happens once; later calls go straight to the superclass.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_store_prefecture, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The instance's notifier is current just long enough for the register call to attach to
        // it.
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
        mPrefectureName = hasViews.internalFindViewById(R.id.prefecture_name);
    }

}
