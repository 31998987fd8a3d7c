/*
 * A single flag gates both touch entry points, so turning it off blocks swipes whether the pager
 * would intercept them from children or receive them directly.
 */
package hk.com.galdelin.android.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be turned off; setCurrentItem still moves it.
 */
public class MujiViewPager extends ViewPager {

    private boolean isScrollble = true;

    public MujiViewPager(Context context) {
        super(context);
    }

    public MujiViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollble(boolean isScrollble) {
        this.isScrollble = isScrollble;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && skips the ViewPager handler entirely when disabled and returns false, so touches
        // pass on to the child views.
        return isScrollble && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isScrollble && super.onTouchEvent(ev);
    }
}
