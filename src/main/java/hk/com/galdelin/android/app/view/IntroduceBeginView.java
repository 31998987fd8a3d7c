package hk.com.galdelin.android.app.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The introduction's first page, with the button that starts it.
 */
public class IntroduceBeginView extends LinearLayout {

    Button mStartupBtn;

    public IntroduceBeginView(Context context) {
        super(context);
    }

    public void bindListener(View.OnClickListener listener) {
        mStartupBtn.setOnClickListener(listener);
    }
}
