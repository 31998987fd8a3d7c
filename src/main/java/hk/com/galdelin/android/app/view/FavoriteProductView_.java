/*
 * Subclass that does the wiring the annotations on FavoriteProductView ask for. The constructor
 * fills the preferences, the string resources and the shared helper instances, then runs init().
 * build() inflates the cell layout, and the inflate callback binds the view fields and the want
 * and hold click listeners. It also overrides the four request methods so they run on a background
 * executor, and the two result methods so they are posted to the UI thread; each override calls
 * the base implementation. A tap therefore goes from the click handler to a background request,
 * then to an icon flip on the UI thread.
 */
package hk.com.galdelin.android.app.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.helper.MujiApiHelper_;
import hk.com.galdelin.android.app.manager.MujiAccountInfoManager_;
import hk.com.galdelin.android.app.ui.aspect.VolleyAspect_;
import hk.com.galdelin.android.app.util.MujiPreference_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FavoriteProductView_ extends FavoriteProductView implements HasViews, OnViewChangedListener {

	/**
	 * Set on the first inflate so that build() and a later framework call of onFinishInflate do
	 * not add the layout twice.
	 */
	private boolean alreadyInflated_ = false;
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public FavoriteProductView_(Context context) {
		super(context);
		init_();
	}

	/**
	 * The constructor does not inflate, so build() calls onFinishInflate itself. Views are null
	 * until then, and bind() must not run before it.
	 */
	public static FavoriteProductView build(Context context) {
		FavoriteProductView_ instance = new FavoriteProductView_(context);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.view_favorite_product_cell, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		// Swaps in this view's own notifier so the registration below attaches this listener to it
		// rather than to another instance's notifier. The previous notifier is restored at the
		// end.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		Resources resources_ = this.getContext().getResources();
		pref = new MujiPreference_(getContext());
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		mProductStockShopNotFind = resources_.getString(R.string.product_stock_shop_not_find);
		mProductStockShopAttentionDelivery = resources_.getString(R.string.product_stock_shop_attention_delivery);
		mProductStockShopNear = resources_.getString(R.string.product_stock_shop_near);
		mComment = resources_.getString(R.string.comment);
		mCommentList = resources_.getString(R.string.comment_list);
		mVolleyAspect = VolleyAspect_.getInstance_(getContext());
		mMujiAccountInfoManager = MujiAccountInfoManager_.getInstance_(getContext());
		// Runs after the injected fields above are set, because init() reads mVolleyAspect to get
		// the image loader.
		mHelper = MujiApiHelper_.getInstance_(getContext(), null);
		init();
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// The cast is unchecked, so a layout view of another type than its field fails with
		// ClassCastException at the assignment.
		return (T) findViewById(id);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		mProductShop = hasViews.internalFindViewById(R.id.product_shop);
		mProductDistance = hasViews.internalFindViewById(R.id.product_distance);
		mProductImg = hasViews.internalFindViewById(R.id.want_hold_comment_image_item);
		mProductName = hasViews.internalFindViewById(R.id.want_hold_comment_textview_item);
		mWantOn = hasViews.internalFindViewById(R.id.want_hold_comment_layout_want_on);
		mWantOff = hasViews.internalFindViewById(R.id.want_hold_comment_layout_want_off);
		mHoldOn = hasViews.internalFindViewById(R.id.want_hold_comment_layout_hold_on);
		mHoldOff = hasViews.internalFindViewById(R.id.want_hold_comment_layout_hold_off);
		mCommentBtn = hasViews.internalFindViewById(R.id.want_hold_comment_layout_comment);
		// The want and hold containers are looked up only to attach click listeners. A missing id
		// leaves that tap without a handler.
		View view_ = hasViews.internalFindViewById(R.id.want_hold_comment_layout_want);
		View view_1 = hasViews.internalFindViewById(R.id.want_hold_comment_layout_hold);

		if (view_ != null) {
			view_.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					FavoriteProductView_.this.itemWantButtonClick();
				}
			});
		}

		if (view_1 != null) {
			view_1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					FavoriteProductView_.this.itemHoldButtonClick();
				}
			});
		}
	}

	@Override
	void resultWant() {
		// Posts the base flip with no delay, so it runs on the UI thread even when called from a
		// request task.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				FavoriteProductView_.super.resultWant();
			}
		}, 0L);
	}

	@Override
	void resultHold() {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				FavoriteProductView_.super.resultHold();
			}
		}, 0L);
	}

	@Override
	void runDelWantApi(final String janCode) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					// Exceptions from the request are handed to the default uncaught exception
					// handler instead of ending silently in the executor.
					FavoriteProductView_.super.runDelWantApi(janCode);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	void runAddWantApi(final String janCode) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					FavoriteProductView_.super.runAddWantApi(janCode);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	void runDelHoldApi(final String janCode) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					FavoriteProductView_.super.runDelHoldApi(janCode);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	void runAddHoldApi(final String janCode) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					FavoriteProductView_.super.runAddHoldApi(janCode);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}
}
