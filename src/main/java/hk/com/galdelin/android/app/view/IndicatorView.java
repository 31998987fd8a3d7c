package hk.com.galdelin.android.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of page dots; one of them is shown as selected.
 */
public class IndicatorView extends LinearLayout {

    public static final int VIEW_KIND_IMAGEVIEW = 0;

    private int mOnRes;
    private int mOffRes;

    public IndicatorView(Context context) {
        super(context);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds count dots of the given kind, spaceDp apart, the first one selected.
     */
    public void setIndicatorView(int count, int kind, int onRes, int offRes, int spaceDp) {
        mOnRes = onRes;
        mOffRes = offRes;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        removeAllViews();
        int space = (int) (spaceDp * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(space, 0, space, 0);
            addView(dot, lp);
        }
        nextAction(0);
    }

    /** Selects the dot at index. */
    public void nextAction(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i == index ? mOnRes : mOffRes);
        }
    }
}
