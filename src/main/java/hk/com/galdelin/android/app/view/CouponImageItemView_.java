/*
 * Constructs a coupon row in two steps. The constructor registers the view as its own view-change
 * listener, and build() calls onFinishInflate, which inflates view_coupon_image_item and lets
 * onViewChanged look up the image and message views. Until that second step both fields are null,
 * so bind() fails on a view made with the constructor alone.
 */
package hk.com.galdelin.android.app.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import hk.com.galdelin.android.app.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that inflates view_coupon_image_item and binds the picture and the message text.
 */
public final class CouponImageItemView_ extends CouponImageItemView implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate, so later calls skip the inflate and only reach the
     * superclass.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CouponImageItemView_(Context context) {
        super(context);
        init_();
    }

    public static CouponImageItemView build(Context context) {
        CouponImageItemView_ instance = new CouponImageItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_coupon_image_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The listener is registered on this view's own notifier, and the previous static notifier
        // is put back afterwards.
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
        mCouponImage = hasViews.internalFindViewById(R.id.coupon_image);
        mCouponMessage = hasViews.internalFindViewById(R.id.coupon_message);
    }
}
