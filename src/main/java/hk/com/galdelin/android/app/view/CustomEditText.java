package hk.com.galdelin.android.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * Search box that reports the back key before the keyboard takes it, so the screen can leave
 * search mode while the keyboard is still up.
 */
public class CustomEditText extends EditText {

    public interface KeyPreImeListener {
        void onBack();
    }

    private KeyPreImeListener mKeyPreImeListener;

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyPreImeListener(KeyPreImeListener listener) {
        mKeyPreImeListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && hasFocus() && mKeyPreImeListener != null) {
            mKeyPreImeListener.onBack();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
