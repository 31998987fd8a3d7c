/*
 * Subclass that wires GiftProductView. It has no injected resources, so the constructor only
 * registers the view listener, build() inflates the gift row layout once, and the inflate callback
 * binds the image and three text fields.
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

public final class GiftProductView_ extends GiftProductView implements HasViews, OnViewChangedListener {

	private boolean alreadyInflated_ = false;
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public GiftProductView_(Context context) {
		super(context);
		init_();
	}

	/**
	 * Use build() to get a usable row, because the plain constructor does not inflate and leaves
	 * the fields bind() uses null.
	 */
	public static GiftProductView build(Context context) {
		GiftProductView_ instance = new GiftProductView_(context);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.view_gift_product, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		// Registration must happen while this view's notifier is current, so the swap and restore
		// bracket the single register call.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// The cast to the field type is unchecked at each assignment in onViewChanged.
		return (T) findViewById(id);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		mProductImg = hasViews.internalFindViewById(R.id.gift_product_img);
		mProductName = hasViews.internalFindViewById(R.id.gift_product_name);
		mGiftPoint = hasViews.internalFindViewById(R.id.gift_point_label);
		mGiftExpDate = hasViews.internalFindViewById(R.id.gift_expire_date);
	}
}
