/*
 * Store list cell that shows a favourite shop's name, address and formatted distance from a
 * DisplayShop.
 */
package hk.com.galdelin.android.app.view;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.model.DisplayShop;
import hk.com.galdelin.android.app.model.api.Shop;
import hk.com.galdelin.android.app.util.CommonUtil;
import hk.com.galdelin.android.app.util.MujiPreference_;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EViewGroup(R.layout.view_store_favorite)
public class FavoriteStoreView extends RelativeLayout {

	 @ViewById(R.id.store_name)
	 TextView mStoreName;

	 @ViewById(R.id.store_address)
	 TextView mStoreAddress;

	 @ViewById(R.id.store_distance)
	 TextView mStoreDistance;

	 @Pref
	 MujiPreference_ pref;

	public FavoriteStoreView(Context context) {
		super(context);
	}

	public void bind(DisplayShop displayShop){

		// A null item returns at once and leaves the cell showing whatever it showed before.
		if(displayShop == null){
			return;
		}
		
		Shop shop = displayShop.getShop();

		// Name and address are set only when non-null, so a null value keeps the text from the
		// cell's previous bind. The distance is always overwritten.
		if(shop.getShopName(pref) != null){
			mStoreName.setText(shop.getShopName(pref));
		}

		if(shop.getAddress(pref)!= null ){
			mStoreAddress.setText(shop.getAddress(pref));
		}

		mStoreDistance.setText(CommonUtil.distanceFormat(displayShop.getDistance()));
	}
}
