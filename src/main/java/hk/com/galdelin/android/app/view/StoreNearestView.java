/*
 * Row view for a nearby store. bind writes three values into text views from the layout: the
 * shop's name and address, both looked up through the injected preferences, and the formatted
 * distance.
 */
package hk.com.galdelin.android.app.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.model.DisplayShop;
import hk.com.galdelin.android.app.model.api.Shop;
import hk.com.galdelin.android.app.util.CommonUtil;
import hk.com.galdelin.android.app.util.MujiPreference_;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EViewGroup(R.layout.view_store_nearest)
public class StoreNearestView extends LinearLayout {

    @ViewById(R.id.store_name)
    TextView mStoreName;

    @ViewById(R.id.store_address)
    TextView mStoreAddress;

    @ViewById(R.id.store_distance)
    TextView mStoreDistance;

    /**
     * Handed to each shop getter; StoreNearestView_ assigns it during construction, before bind
     * can run.
     */
    @Pref
    MujiPreference_ pref;

    public StoreNearestView(Context context) {
        super(context);
    }

    public void bind(DisplayShop displayShop) {
        // A null item leaves the row unchanged, so it keeps whatever an earlier bind wrote.
        if(displayShop == null){
            return;
        }

        Shop shop = displayShop.getShop();
        // A missing name or address clears the text a recycled row showed before.
        if (shop.getShopName(pref) != null) mStoreName.setText(shop.getShopName(pref));
        else mStoreName.setText("");
        if (shop.getAddress(pref) != null) mStoreAddress.setText(shop.getAddress(pref));
        else mStoreAddress.setText("");
        // The distance comes from the DisplayShop rather than the Shop, and CommonUtil does the
        // formatting.
        mStoreDistance.setText(CommonUtil.distanceFormat(displayShop.getDistance()));
    }

}
