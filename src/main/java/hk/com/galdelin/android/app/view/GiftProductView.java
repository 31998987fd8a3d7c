/*
 * Row that shows a redeemable gift: its name, network image, required points and end date.
 */
package hk.com.galdelin.android.app.view;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.model.api.Gift;
import hk.com.galdelin.android.app.util.CommonUtil;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_gift_product)
public class GiftProductView extends RelativeLayout {

	@ViewById(R.id.gift_product_img)
	NetworkImageView mProductImg;

	@ViewById(R.id.gift_product_name)
	TextView mProductName;
	@ViewById(R.id.gift_point_label)
	TextView mGiftPoint;
	@ViewById(R.id.gift_expire_date)
	TextView mGiftExpDate;

	public GiftProductView(Context context) {
		super(context);
	}

	/**
	 * The image loader comes from the caller. When it is null, the image view is left untouched
	 * and keeps any earlier URL.
	 */
	public void bind(final Gift gift, ImageLoader imageLoader){

		mProductName.setText(gift.getItem_name());

		if (imageLoader != null) {
			mProductImg.setImageUrl(gift.getItem_img_url(), imageLoader);
		}

		// Uses the same point label format as the redemption history row.
		mGiftPoint.setText("兑换积分：" +
				CommonUtil.intFormat(gift.getRedeem_point()) + "分");

		// The end date is parsed as yyyyMMdd and shown as yyyy/MM/dd through
		// CommonUtil.StringPattern.
		mGiftExpDate.setText("截止日期：" +
				CommonUtil.StringPattern(gift.getEnd_date(), "yyyyMMdd", "yyyy/MM/dd"));
	}
}
