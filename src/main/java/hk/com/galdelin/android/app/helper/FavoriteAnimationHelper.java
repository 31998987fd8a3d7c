/*
 * Plays a full-screen overlay in the activity's over_view RelativeLayout when a favorite is added
 * or removed. Each run adds a white background layer and a centred image, makes the overlay
 * clickable so it takes touches meant for the views below, and chains the animations through end
 * listeners before removing the views. The imageView field also acts as a busy flag: while it is
 * non-null, any new request in either direction returns at once.
 */
package hk.com.galdelin.android.app.helper;

import android.app.Activity;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import hk.com.galdelin.android.app.R;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class FavoriteAnimationHelper {

	@RootContext
	Activity activity;

	/**
	 * Non-null from the start of a run until its image is removed; both entry methods check it.
	 */
	private ImageView imageView;

	public void executeAddFavoriteAnimation() {
		executeAddFavoriteAnimation(R.drawable.act_favorite);
	}

	/**
	 * Runs like_add on the image with like_bg_show on the background. When the image's first
	 * animation ends, it runs like_add_after on the image and like_bg_remove on the background,
	 * and the end of like_add_after removes both views and releases the overlay.
	 */
	public void executeAddFavoriteAnimation(int image) {
		if (imageView != null) {
			return;
		}
		imageView = new ImageView(activity);
		imageView.setScaleType(ScaleType.CENTER);
		imageView.setImageResource(image);
		final RelativeLayout rl = (RelativeLayout) activity
				.findViewById(R.id.over_view);
		// Keeps taps from reaching the screen beneath while the animation plays.
		rl.setClickable(true);
		final RelativeLayout imageBackGround = new RelativeLayout(activity);
		imageBackGround.setBackgroundResource(R.color.white);
		// One set of parameters, filling and centred in the parent, is shared by both added views.
		RelativeLayout.LayoutParams ly = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		ly.addRule(RelativeLayout.CENTER_IN_PARENT);
		imageBackGround.setLayoutParams(ly);
		imageView.setLayoutParams(ly);
		rl.addView(imageBackGround);
		rl.addView(imageView);
		Animation imageAnimation = AnimationUtils.loadAnimation(activity,
				R.anim.like_add);
		imageAnimation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Animation imageAnimation = AnimationUtils.loadAnimation(
						activity, R.anim.like_add_after);
				imageAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						rl.removeView(imageView);
						rl.removeView(imageBackGround);
						rl.setClickable(false);
						imageView = null;
					}
				});
				Animation backgroundAnimation = AnimationUtils.loadAnimation(
						activity, R.anim.like_bg_remove);
				imageBackGround.startAnimation(backgroundAnimation);
				imageView.startAnimation(imageAnimation);
			}
		});
		Animation backgroundAnimation = AnimationUtils.loadAnimation(
				activity, R.anim.like_bg_show);
		// setAnimation only attaches the animation; it begins when the just-added views are first
		// drawn.
		imageBackGround.setAnimation(backgroundAnimation);
		imageView.setAnimation(imageAnimation);
	}
	
	public void executeDelFavoriteAnimation() {
		executeDelFavoriteAnimation(R.drawable.act_favorite_cancel);
	}
	
	/**
	 * Runs like_remove on the image, then swaps in act_like_fog and plays like_fog. At its end the
	 * image is removed and imageView is cleared before the background fades, so a new run may
	 * start during that fade.
	 */
	public void executeDelFavoriteAnimation(int image) {
		if (imageView != null) {
			return;
		}
		imageView = new ImageView(activity);
		imageView.setScaleType(ScaleType.CENTER);
		imageView.setImageResource(image);
		final RelativeLayout rl = (RelativeLayout) activity
				.findViewById(R.id.over_view);
		rl.setClickable(true);
		final RelativeLayout imageBackGround = new RelativeLayout(activity);
		imageBackGround.setBackgroundResource(R.color.white);
		RelativeLayout.LayoutParams ly = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		ly.addRule(RelativeLayout.CENTER_IN_PARENT);
		imageBackGround.setLayoutParams(ly);
		imageView.setLayoutParams(ly);
		rl.addView(imageBackGround);
		rl.addView(imageView);
		Animation imageAnimation = AnimationUtils.loadAnimation(activity,
				R.anim.like_remove);
		Animation backgroundAnimation = AnimationUtils.loadAnimation(
				activity, R.anim.like_bg_show);
		imageBackGround.setAnimation(backgroundAnimation);
		imageView.startAnimation(imageAnimation);
		// The listener is attached right after the start call, before the next frame, so the end
		// callback still reaches it.
		imageAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				imageView.setImageResource(R.drawable.act_like_fog);
				Animation fogAnimation = AnimationUtils.loadAnimation(activity,
						R.anim.like_fog);
				imageView.startAnimation(fogAnimation);
				fogAnimation.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						rl.removeView(imageView);
						// Clearing this before the fade lets the existing check below tell whether
						// another run has begun meanwhile.
						imageView = null;
						Animation backgroundAnimation = AnimationUtils.loadAnimation(
								activity, R.anim.like_bg_remove);
						backgroundAnimation.setAnimationListener(new AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								rl.removeView(imageBackGround);
								// An animation started during this fade keeps the overlay
								// clickable until its own end.
								if (imageView == null) {
									rl.setClickable(false);
								}
							}
						});
						imageBackGround.setAnimation(backgroundAnimation);
					}
				});
			}
		});

	}
}
