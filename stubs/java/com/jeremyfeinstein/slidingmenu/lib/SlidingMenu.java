/*
 * Stub of the SlidingMenu library's view. showMenu and showContent animate one open fraction from
 * its current value over 250 ms. setOpen clamps that fraction to 0..1, and applyOpen then shifts
 * the content right by that fraction of the width minus the behind offset and sets the menu's
 * alpha from the fade degree. Touch handling records the down point and the open fraction, takes
 * over once a tracked touch moves past the touch slop, and on release settles open if above one
 * half, else closed.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stands in for the SlidingMenu library's SlidingMenu, which is not had here: a menu view behind
 * the content view. Opening slides the content to the right, leaving the behind offset of it in
 * view; the menu fades in by the fade degree as it opens. With TOUCHMODE_MARGIN the closed menu can
 * be pulled open from the left edge (within the margin threshold); with TOUCHMODE_NONE only
 * toggle() opens it. While open, a tap on the content closes it and a drag moves it.
 */
public class SlidingMenu extends ViewGroup {

    /**
     * The library also defines TOUCHMODE_FULLSCREEN, value 1, for dragging from anywhere on the
     * content; this stub has no such mode.
     */
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_NONE = 2;

    public interface OnOpenListener {
        void onOpen();
    }

    private final FrameLayout mBehind;
    private View mAbove;
    private OnOpenListener mOpenListener;
    private int mBehindOffset;
    private float mFadeDegree;
    private int mTouchModeAbove = TOUCHMODE_MARGIN;
    private int mMarginThreshold;
    private final int mTouchSlop;

    private boolean mMenuShowing;
    /** 0 closed to 1 open. */
    private float mOpen;
    private ValueAnimator mAnimator;

    private boolean mTracking;
    private boolean mDragging;
    private float mDownX;
    private float mDownOpen;

    public SlidingMenu(Context context) {
        super(context);
        mBehind = new FrameLayout(context);
        mBehind.setVisibility(INVISIBLE);
        addView(mBehind);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMarginThreshold = mTouchSlop * 2;
    }

    public void setMenu(View menu) {
        mBehind.removeAllViews();
        mBehind.addView(menu, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
    }

    /** The content, drawn over the menu. */
    public void setContent(View content) {
        if (mAbove != null) {
            removeView(mAbove);
        }
        mAbove = content;
        addView(content);
    }

    public void setOnOpenListener(OnOpenListener listener) {
        mOpenListener = listener;
    }

    public void setFadeDegree(float degree) {
        mFadeDegree = degree;
        applyOpen();
    }

    /** How much of the content stays in view while the menu is open. */
    public void setBehindOffsetRes(int resId) {
        mBehindOffset = getResources().getDimensionPixelSize(resId);
        requestLayout();
    }

    public void setTouchModeAbove(int mode) {
        mTouchModeAbove = mode;
    }

    public void setTouchmodeMarginThreshold(int threshold) {
        mMarginThreshold = threshold;
    }

    public boolean isMenuShowing() {
        return mMenuShowing;
    }

    public void toggle() {
        if (mMenuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    public void showMenu() {
        boolean opening = !mMenuShowing;
        mMenuShowing = true;
        slideTo(1f);
        if (opening && mOpenListener != null) {
            mOpenListener.onOpen();
        }
    }

    public void showContent() {
        mMenuShowing = false;
        slideTo(0f);
    }

    private void slideTo(float target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mOpen, target);
        mAnimator.setDuration(250);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOpen((Float) animation.getAnimatedValue());
            }
        });
        if (target > 0) {
            mBehind.setVisibility(VISIBLE);
        }
        mAnimator.start();
    }

    private void setOpen(float open) {
        mOpen = Math.max(0f, Math.min(1f, open));
        applyOpen();
    }

    private void applyOpen() {
        if (mAbove != null) {
            mAbove.setTranslationX(mOpen * menuWidth());
        }
        mBehind.setAlpha(1f - mFadeDegree * (1f - mOpen));
        mBehind.setVisibility(mOpen > 0 || mMenuShowing ? VISIBLE : INVISIBLE);
    }

    private int menuWidth() {
        return Math.max(0, getWidth() - mBehindOffset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int h = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        mBehind.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - mBehindOffset),
                MeasureSpec.EXACTLY), h);
        if (mAbove != null) {
            mAbove.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mBehind.layout(0, 0, mBehind.getMeasuredWidth(), b - t);
        if (mAbove != null) {
            mAbove.layout(0, 0, r - l, b - t);
        }
        applyOpen();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownOpen = mOpen;
                mDragging = false;
                // Open: the content's part in view belongs to the menu. Closed: the edge margin.
                mTracking = mMenuShowing ? mDownX >= menuWidth()
                        : mTouchModeAbove == TOUCHMODE_MARGIN && mDownX <= mMarginThreshold;
                return mTracking && mMenuShowing;
            case MotionEvent.ACTION_MOVE:
                if (mTracking && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mTracking) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                if (Math.abs(dx) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging && menuWidth() > 0) {
                    if (mAnimator != null) {
                        mAnimator.cancel();
                    }
                    setOpen(mDownOpen + dx / menuWidth());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTracking = false;
                if (mDragging && mOpen > 0.5f) {
                    showMenu();
                } else {
                    showContent();
                }
                break;
            default:
                break;
        }
        return true;
    }
}
