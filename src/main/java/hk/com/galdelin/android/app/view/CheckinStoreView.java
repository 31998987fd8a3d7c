package hk.com.galdelin.android.app.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.com.galdelin.android.app.model.api.Shop;
import hk.com.galdelin.android.app.util.MujiPreference_;

/**
 * One shop in the check-in list. A shop already checked in today shows its name greyed out.
 */
public class CheckinStoreView extends LinearLayout {

    MujiPreference_ mujiPrefs;

    TextView mStoreName;

    public CheckinStoreView(Context context) {
        super(context);
    }

    public void bind(Shop shop, boolean checkedIn) {
        mStoreName.setText(shop.getShopName(mujiPrefs));
        mStoreName.setEnabled(!checkedIn);
    }
}
