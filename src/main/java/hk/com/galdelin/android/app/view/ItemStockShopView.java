/*
 * Shop row for item stock that shows the shop's name and address, each read from the Shop using
 * the pref preferences object; the text views and pref are set from outside the class before bind
 * is used.
 */
package hk.com.galdelin.android.app.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.com.galdelin.android.app.model.api.Shop;
import hk.com.galdelin.android.app.model.api.ShopStock;
import hk.com.galdelin.android.app.util.MujiPreference_;

import java.text.NumberFormat;

public class ItemStockShopView extends LinearLayout {
	MujiPreference_ pref;

	TextView mStoreName;
	TextView mStoreAddress;
	TextView mStoreDistance;

	public ItemStockShopView(Context context) {
		super(context);

		NumberFormat formatter = NumberFormat.getNumberInstance();
		formatter.setMaximumFractionDigits(1);
		formatter.setMinimumFractionDigits(1);
	}

	public void bind(ShopStock stock) {
		// A null stock, like a null name or address below, leaves the row's existing text
		// unchanged.
		if (stock == null) {
			return;
		}

		Shop shop = stock.getShop();

		if (shop.getShopName(pref) != null) {
			mStoreName.setText(shop.getShopName(pref));
		}

		if (shop.getAddress(pref) != null) {
			mStoreAddress.setText(shop.getAddress(pref));
		}
	}
}
