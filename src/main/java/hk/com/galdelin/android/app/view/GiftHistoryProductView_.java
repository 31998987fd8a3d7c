/*
 * Subclass that wires GiftHistoryProductView. The constructor loads the gift status string array
 * and registers the view listener, build() inflates the history row layout once, and the inflate
 * callback fills the seven text fields that bind() writes to.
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

public final class GiftHistoryProductView_ extends GiftHistoryProductView implements HasViews, OnViewChangedListener {

	private boolean alreadyInflated_ = false;
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public GiftHistoryProductView_(Context context) {
		super(context);
		init_();
	}

	/**
	 * Callers should create rows through build(), since the constructor alone leaves every view
	 * field null and bind() would throw.
	 */
	public static GiftHistoryProductView build(Context context) {
		GiftHistoryProductView_ instance = new GiftHistoryProductView_(context);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		// Guarded so that a second onFinishInflate call, one from build() and one from the
		// framework, does not add a duplicate copy of the layout.
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.view_gift_history_product, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		Resources resources_ = this.getContext().getResources();
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		// Loaded at construction, before any inflation, so the status labels are ready as soon as
		// the views are.
		mState = resources_.getStringArray(R.array.gift_history_state_arr);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		mProductName = hasViews.internalFindViewById(R.id.gift_history_product_name);
		mProductPoint = hasViews.internalFindViewById(R.id.gift_history_point_label);
		mProductExpireDate = hasViews.internalFindViewById(R.id.gift_history_expire_date);
		mProductCode = hasViews.internalFindViewById(R.id.gift_history_product_code);
		mStore = hasViews.internalFindViewById(R.id.gift_history_store);
		mIsCancel = hasViews.internalFindViewById(R.id.gift_is_cancel);
		mPin = hasViews.internalFindViewById(R.id.gift_history_pin);
	}
}
