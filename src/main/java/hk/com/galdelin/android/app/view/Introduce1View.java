package hk.com.galdelin.android.app.view;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Introduction page 1: a picture and a line of text.
 */
public class Introduce1View extends LinearLayout {

    public Introduce1View(Context context) {
        super(context);
    }
}
