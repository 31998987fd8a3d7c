/*
 * Creates a coupon catalogue cell in two steps. The constructor reads three label strings from
 * resources and registers for view binding. Then build() inflates view_coupon_product, and
 * onViewChanged assigns the image and the three text views. bind() needs both steps done, since it
 * reads the labels and writes to all four views.
 */
package hk.com.galdelin.android.app.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import hk.com.galdelin.android.app.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that inflates view_coupon_product, binds the image and three texts, and sets the
 * label strings.
 */
public final class CouponView_ extends CouponView implements HasViews, OnViewChangedListener {

    /**
     * Makes onFinishInflate inflate only once, however often it is called.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CouponView_(Context context) {
        super(context);
        init_();
    }

    /**
     * A view built in code, not from XML, gets no onFinishInflate from the framework, so build
     * calls it to inflate and bind the views.
     */
    public static CouponView build(Context context) {
        CouponView_ instance = new CouponView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_coupon_product, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The swap makes registerOnViewChangedListener attach this view to its own notifier;
        // restoring the previous notifier leaves any enclosing registration unchanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        Resources resources_ = getContext().getResources();
        mExchange = resources_.getString(R.string.coupon_history_exchange);
        mMinute = resources_.getString(R.string.coupon_history_point_unit);
        mCouponExpirDate = resources_.getString(R.string.coupon_history_expire_date);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mProductImg = hasViews.internalFindViewById(R.id.coupon_product_img);
        mProductName = hasViews.internalFindViewById(R.id.coupon_product_name);
        mCouponPoint = hasViews.internalFindViewById(R.id.coupon_point_label);
        mCouponExpDate = hasViews.internalFindViewById(R.id.coupon_expire_date);
    }
}
