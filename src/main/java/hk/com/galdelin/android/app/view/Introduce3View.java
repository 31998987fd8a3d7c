package hk.com.galdelin.android.app.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Introduction page 3, with the button that restores an existing membership.
 */
public class Introduce3View extends LinearLayout {

    Button mRestoreBtn;

    public Introduce3View(Context context) {
        super(context);
    }

    public void bindListener(View.OnClickListener listener) {
        mRestoreBtn.setOnClickListener(listener);
    }
}
