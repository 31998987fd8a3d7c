/*
 * Builds a one-column news card from code. The constructor registers the view on its own notifier
 * and takes the VolleyAspect instance; build then inflates view_news_normal_single once, and the
 * notification assigns all five view fields that bind writes to. Calling bind before build returns
 * would meet null fields.
 */
package hk.com.galdelin.android.app.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.ui.aspect.VolleyAspect_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that inflates view_news_normal_single, binds its views and takes the shared
 * VolleyAspect.
 */
public final class NormalSingleNewsView_ extends NormalSingleNewsView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public NormalSingleNewsView_(Context context) {
        super(context);
        init_();
    }

    public static NormalSingleNewsView build(Context context) {
        NormalSingleNewsView_ instance = new NormalSingleNewsView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Guarded so that a repeated onFinishInflate neither re-inflates the layout nor rebinds
        // the fields.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_news_normal_single, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swapping the notifier in and out confines this registration to this view's own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Assigned in the constructor, so the image loader is ready before bind.
        mVolleyAspect = VolleyAspect_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each id must exist in view_news_normal_single; a missing one leaves its field null and
        // bind would fail on it.
        mImage = hasViews.internalFindViewById(R.id.news_detail_image);
        mNewMark = hasViews.internalFindViewById(R.id.news_new_mark);
        mTitle = hasViews.internalFindViewById(R.id.news_title);
        mIssueDate = hasViews.internalFindViewById(R.id.news_issue_date);
        mText = hasViews.internalFindViewById(R.id.news_text);
    }
}
