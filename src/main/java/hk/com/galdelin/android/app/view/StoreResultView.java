/*
 * List row for store search results that shows either a prefecture heading, or a store entry with
 * name, address and arrow, choosing by whether the shop has a shop code.
 */
package hk.com.galdelin.android.app.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.model.api.Shop;
import hk.com.galdelin.android.app.util.MujiPreference_;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EViewGroup(R.layout.view_store_result)
public class StoreResultView extends LinearLayout {

    @ViewById(R.id.city_name)
    TextView mCityName;

    @ViewById(R.id.store_name)
    TextView mStoreName;

    @ViewById(R.id.store_address)
    TextView mStoreAddress;

    @ViewById(R.id.arrow)
    ImageView mArrow;

    /**
     * Passed to every text getter; StoreResultView_ sets it during construction, so it is ready
     * before bind.
     */
    @Pref
    MujiPreference_ pref;

    public StoreResultView(Context context) {
        super(context);
    }


    public void bind(Shop shop) {
        if (shop.getShopCd() == null){  // no shop code: show the prefecture heading only
            mCityName.setVisibility(View.VISIBLE);
            mCityName.setText(shop.getPrefName(pref));
            // Store fields are hidden, not cleared, so their old text stays but is not shown until
            // the else branch makes them visible again.
            mStoreName.setVisibility(View.GONE);
            mStoreAddress.setVisibility(View.GONE);
            mArrow.setVisibility(View.GONE);
        }else{
            // Each branch sets the visibility of all four views, so a recycled row that switches
            // kind shows nothing left over from its previous role.
            mCityName.setVisibility(View.GONE);
            mStoreName.setVisibility(View.VISIBLE);
            mStoreAddress.setVisibility(View.VISIBLE);
                mStoreName.setText(shop.getShopName(pref));
                mStoreAddress.setText(shop.getAddress(pref));
            mArrow.setVisibility(View.VISIBLE);
        }
    }

}
