package hk.com.galdelin.android.app;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * An activity with a sliding menu behind its content (stands where the SlidingMenu library's
 * activity of this name stood; the menu itself is the replacement in stubs/). The menu's view is
 * set with setBehindContentView; the content set with setContentView is moved onto the menu in
 * onPostCreate, together with the action bar when setSlidingActionBarEnabled(true) was called.
 * While the menu shows, back closes it.
 */
public class SlidingFragmentActivity extends BaseActivity {

    private SlidingMenu mSlidingMenu;

    private boolean mSlidingActionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSlidingMenu = new SlidingMenu(this);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ViewGroup parent = mSlidingActionBar ? (ViewGroup) getWindow().getDecorView()
                : (ViewGroup) findViewById(android.R.id.content);
        View above = parent.getChildAt(0);
        parent.removeView(above);
        TypedArray a = getTheme().obtainStyledAttributes(new int[] {android.R.attr.windowBackground});
        above.setBackgroundResource(a.getResourceId(0, 0));
        a.recycle();
        mSlidingMenu.setContent(above);
        parent.addView(mSlidingMenu);
    }

    /**
     * Also finds the menu's views before onPostCreate puts the menu in the window (fragments are
     * added to the menu's containers in onStart).
     */
    @Override
    public <T extends View> T findViewById(int id) {
        T view = super.findViewById(id);
        if (view == null && mSlidingMenu != null) {
            view = mSlidingMenu.findViewById(id);
        }
        return view;
    }

    public void setBehindContentView(int layoutResID) {
        mSlidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, null));
    }

    public SlidingMenu getSlidingMenu() {
        return mSlidingMenu;
    }

    /**
     * true: the action bar slides with the content. Takes effect in onPostCreate.
     */
    public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
        mSlidingActionBar = slidingActionBarEnabled;
    }

    public void toggle() {
        mSlidingMenu.toggle();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mSlidingMenu.isMenuShowing()) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                mSlidingMenu.showContent();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
