/*
 * Row that renders one gift redemption record as labelled text lines: status, item name, points,
 * shop, redeem date, application number and PIN.
 */
package hk.com.galdelin.android.app.view;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.model.api.GiftHistory;
import hk.com.galdelin.android.app.util.CommonUtil;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;

@EViewGroup(R.layout.view_gift_history_product)
public class GiftHistoryProductView extends RelativeLayout {

	@ViewById(R.id.gift_history_product_name)
	TextView mProductName;
	@ViewById(R.id.gift_history_point_label)
	TextView mProductPoint;
	@ViewById(R.id.gift_history_expire_date)
	TextView mProductExpireDate;
	@ViewById(R.id.gift_history_product_code)
	TextView mProductCode;
	@ViewById(R.id.gift_history_store)
	TextView mStore;
	@ViewById(R.id.gift_is_cancel)
	TextView mIsCancel;
	@ViewById(R.id.gift_history_pin)
	TextView mPin;

	/**
	 * Status labels are indexed from zero, while the status values read in bind() start at one.
	 */
	@StringArrayRes(R.array.gift_history_state_arr)
	String[] mState;

	public GiftHistoryProductView(Context context) {
		super(context);
	}

	public void bind(final GiftHistory item){

		// Status 1 maps to mState[0]. A status of 0, or one above the array length, throws
		// ArrayIndexOutOfBoundsException.
		mIsCancel.setText("状态：" + mState[item.getStatus()-1]);
		mProductName.setText(item.getItem_name());
		// Points are formatted by CommonUtil.intFormat and wrapped in the point label and unit.
		mProductPoint.setText("兑换积分：" +
				CommonUtil.intFormat(item.getRedeem_point()) + "分");
		mStore.setText("兑换店铺：" + item.getShop_name());
		// The redeem date is parsed as yyyyMMdd and shown as yyyy/MM/dd.
		mProductExpireDate.setText("兑换日期：" +
				CommonUtil.StringPattern(item.getRedeem_date(),
						"yyyyMMdd", "yyyy/MM/dd"));
		mProductCode.setText("兑换申请号码：" + item.getPoint_gift_history_id());
		mPin.setText("PIN：" + item.getPin());
	}
}
