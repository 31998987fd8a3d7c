package hk.com.galdelin.android.app.view;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Introduction page 2: a picture and a line of text.
 */
public class Introduce2View extends LinearLayout {

    public Introduce2View(Context context) {
        super(context);
    }
}
