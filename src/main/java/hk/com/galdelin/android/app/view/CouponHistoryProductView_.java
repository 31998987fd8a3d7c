/*
 * Builds a coupon history row in two steps. The constructor reads the label strings and registers
 * the view for view binding. Then build() inflates the layout, and onViewChanged finds the four
 * text views. The label fields are set before inflation, but the text view fields stay null until
 * onFinishInflate has run, so build() must be used, or the view inflated from XML, before anything
 * touches them.
 */
package hk.com.galdelin.android.app.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import hk.com.galdelin.android.app.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that inflates view_coupon_history_product, binds the four texts and sets the label
 * strings bind() puts around the values.
 */
public final class CouponHistoryProductView_ extends CouponHistoryProductView implements HasViews, OnViewChangedListener {

    /**
     * Guards the inflation so that a second onFinishInflate call, from build() and from the
     * framework, adds no second copy of the layout.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CouponHistoryProductView_(Context context) {
        super(context);
        init_();
    }

    public static CouponHistoryProductView build(Context context) {
        CouponHistoryProductView_ instance = new CouponHistoryProductView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_coupon_history_product, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static current notifier is swapped for this view's own during registration and then
        // restored, so the listener lands only on this view's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        Resources resources_ = getContext().getResources();
        mExchange = resources_.getString(R.string.coupon_history_exchange);
        mMinute = resources_.getString(R.string.coupon_history_point_unit);
        mCouponExpirDate = resources_.getString(R.string.coupon_history_expire_date);
        mBoundFor = resources_.getString(R.string.coupon_history_bound_for);
        mCouponNumber = resources_.getString(R.string.coupon_history_number);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each id must exist in view_coupon_history_product, or its field is left null.
        mCouponName = hasViews.internalFindViewById(R.id.coupon_history_name);
        mCouponPoint = hasViews.internalFindViewById(R.id.coupon_history_point);
        mCouponExpireDate = hasViews.internalFindViewById(R.id.coupon_history_expire_date);
        mCouponCode = hasViews.internalFindViewById(R.id.coupon_history_code);
    }
}
