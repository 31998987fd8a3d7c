/*
 * ImageView that fills a RelativeLayout parent and uses the colour resource
 * transparent_white_background as its background; it sets nothing else.
 */
package hk.com.galdelin.android.app.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import hk.com.galdelin.android.app.R;

public class CheckinImageView extends ImageView {

    public CheckinImageView(Context context) {
        super(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        setLayoutParams(layoutParams);
        setBackgroundColor(getResources().getColor(R.color.transparent_white_background));
    }


}
