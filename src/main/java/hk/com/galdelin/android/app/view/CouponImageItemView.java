/*
 * bind chooses between the two views and hides the other, so it must run only after both view
 * fields have been assigned on inflation.
 */
package hk.com.galdelin.android.app.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import hk.com.galdelin.android.app.model.api.Coupon;

/**
 * One coupon row: the coupon's picture, or its title and text when it has no picture.
 */
public class CouponImageItemView extends LinearLayout {

    NetworkImageView mCouponImage;
    TextView mCouponMessage;

    public CouponImageItemView(Context context) {
        super(context);
    }

    public void bind(Coupon coupon, ImageLoader imageLoader) {
        // A null URL and an empty URL both count as no picture; the title and text then show on
        // two lines.
        if (coupon.getImageUrl() != null && coupon.getImageUrl().length() > 0) {
            mCouponImage.setVisibility(View.VISIBLE);
            // NetworkImageView fetches the URL through the given loader, which serves a bitmap it
            // already holds without a new request.
            mCouponImage.setImageUrl(coupon.getImageUrl(), imageLoader);
            mCouponMessage.setVisibility(View.GONE);
        } else {
            mCouponImage.setVisibility(View.GONE);
            mCouponMessage.setVisibility(View.VISIBLE);
            mCouponMessage.setText(coupon.getTitle() + "\n" + coupon.getText());
        }
    }
}
