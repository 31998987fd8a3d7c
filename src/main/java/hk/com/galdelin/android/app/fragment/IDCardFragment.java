package hk.com.galdelin.android.app.fragment;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.util.BarcodeUtil;
import hk.com.galdelin.android.app.util.CommonUtil;
import hk.com.galdelin.android.app.util.DisplayUtil;
import hk.com.galdelin.android.app.util.MujiPreference_;

/**
 * The member card laid over the screen in landscape: the member barcode across the width and the
 * formatted member number, as the passport shows them. It is opaque and takes every touch.
 */
public class IDCardFragment extends Fragment {

    MujiPreference_ mujiPreference;

    ImageView mBarcodeImage;

    TextView mBarcodeText;

    void afterViews() {
        String barcode = mujiPreference.barcodeNo().get();
        if (!TextUtils.isEmpty(barcode)) {
            Bitmap bitmap = BarcodeUtil.encodeBar(barcode, DisplayUtil.getDispW(getActivity())
                    - (int) getResources().getDimension(R.dimen.coupon_margin));
            mBarcodeImage.setImageBitmap(bitmap);
        }
        mBarcodeText.setText(CommonUtil.formatBarcodeStr(barcode, getString(R.string.country_code_3letter)));
    }
}
