/*
 * Subclass that wires FavoriteStoreView. The constructor creates the preference object and
 * registers the view listener, build() inflates the store cell layout once, and the inflate
 * callback fills the three text fields.
 */
package hk.com.galdelin.android.app.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.util.MujiPreference_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FavoriteStoreView_ extends FavoriteStoreView implements HasViews, OnViewChangedListener {

	private boolean alreadyInflated_ = false;
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public FavoriteStoreView_(Context context) {
		super(context);
		init_();
	}

	/**
	 * Inflation happens here rather than in the constructor, so the text fields are null until
	 * build() or a framework onFinishInflate has run.
	 */
	public static FavoriteStoreView build(Context context) {
		FavoriteStoreView_ instance = new FavoriteStoreView_(context);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.view_store_favorite, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		// pref is set before inflation so bind() can pass it to the shop name and address lookups.
		this.pref = new MujiPreference_(getContext());
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// The cast is unchecked, so a mismatched view type surfaces as ClassCastException in
		// onViewChanged.
		return (T) findViewById(id);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		mStoreName = hasViews.internalFindViewById(R.id.store_name);
		mStoreAddress = hasViews.internalFindViewById(R.id.store_address);
		mStoreDistance = hasViews.internalFindViewById(R.id.store_distance);
	}
}
