/*
 * Fills one search result row from an Item. The image is fetched by URL through mVolleyAspect's
 * loader. The price text is parsed to a double and formatted into the product_price string.
 */
package hk.com.galdelin.android.app.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.model.api.Item;
import hk.com.galdelin.android.app.ui.aspect.VolleyAspect;
import hk.com.galdelin.android.app.util.CommonUtil;

/**
 * One product of the search results: image, name, price and standard name.
 */
public class ProductResultView extends LinearLayout {

    NetworkImageView mImageView;
    TextView mNameText;
    TextView mPriceText;
    TextView mStandardText;
    VolleyAspect mVolleyAspect;

    public ProductResultView(Context context) {
        super(context);
    }

    public void bind(Item item) {
        mImageView.setImageUrl(item.getItemImgUrl(), mVolleyAspect.getImageLoader());
        mNameText.setText(item.getItemName());
        // getPrice has to hold number text: Double.parseDouble throws on null or non-numeric text.
        // For example, "12.5" is parsed to 12.5 before CommonUtil formats it.
        mPriceText.setText(getResources().getString(R.string.product_price,
                CommonUtil.doubleFormat(Double.parseDouble(item.getPrice()))));
        mStandardText.setText(item.getStandardName());
    }
}
