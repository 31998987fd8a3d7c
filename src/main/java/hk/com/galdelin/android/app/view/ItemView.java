/*
 * Product row that shows an item's name and price, its standard name and its image, and adds or
 * removes the item as a favorite through MujiApiHelper. bind stores the item that the favorite
 * calls use later and registers the view as the helper's REST error handler. Each run method calls
 * the API and, only when the response has a body with result code 0, calls the matching result
 * method to animate and set the button's selected state. A positive click on the network-error
 * dialog calls clickedFavButton.
 */
package hk.com.galdelin.android.app.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.Spanned;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.helper.FavoriteAnimationHelper;
import hk.com.galdelin.android.app.helper.MujiApiHelper;
import hk.com.galdelin.android.app.model.api.Item;
import hk.com.galdelin.android.app.model.api.MujiApiResponse;
import hk.com.galdelin.android.app.ui.AlertDialogFragment;
import hk.com.galdelin.android.app.util.CommonUtil;
import hk.com.galdelin.android.app.util.DialogUtil;

import org.androidannotations.rest.spring.api.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.ResponseEntity;

public class ItemView extends LinearLayout implements RestErrorHandler, AlertDialogFragment.OnAlertDialogClickListener {
	TextView mInfoText;
	ImageButton mFavButton;
	NetworkImageView mImageView;
	TextView mDetailText;
	MujiApiHelper mHelper;
	FavoriteAnimationHelper mFavoriteUtil;

	private Item mItem;

	public ItemView(Context context) {
		super(context);
	}

	public void bind(Item item, ImageLoader imageLoader) {
		mHelper.setRestErrorHandler(this);
		mItem = item;

		// The price string is parsed as a double before formatting, so a non-numeric price throws
		// NumberFormatException before any text is set.
		String formatPrice = CommonUtil.doubleFormat(Double.parseDouble(mItem.getPrice()));
		String itemInfo = getResources().getString(R.string.item_info_text, mItem.getItemName(), formatPrice);
		// The item_info_text resource takes the name and the formatted price, and the resulting
		// string is read as HTML into styled text.
		Spanned itemInfoWithHtml = Html.fromHtml(itemInfo);

		mInfoText.setText(itemInfoWithHtml);
		mDetailText.setText(mItem.getStandardName());
		// Without an image loader the text is still shown, but no image is requested.
		if (imageLoader == null) {
			return;
		}

		mImageView.setImageUrl(mItem.getItemImgUrl(), imageLoader);
	}

	@Override
	public void onDialogClick(int which, String tag) {
		switch (which) {
		case DialogInterface.BUTTON_NEGATIVE:
			break;

		case DialogInterface.BUTTON_POSITIVE:
			if (DialogUtil.NET_ERROR_TAG.equals(tag)) {
				clickedFavButton();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRestClientExceptionThrown(NestedRuntimeException e) {
	}

	void runAddFavoriteApi() {
		ResponseEntity<MujiApiResponse> response = mHelper.addFavoriteProduct(mItem.getSjan());

		if (response != null && response.hasBody() && response.getBody().getResultCode(getContext()) == 0) {
			resultAddFavoriteApi();
		}
	}

	void resultAddFavoriteApi() {
		mFavoriteUtil.executeAddFavoriteAnimation();
		mFavButton.setSelected(true);
	}

	void runDelFavoriteApi() {
		ResponseEntity<MujiApiResponse> response = mHelper.deleteFavoriteProduct(mItem.getSjan());

		if (response != null && response.hasBody() && response.getBody().getResultCode(getContext()) == 0) {
			resultDelFavoriteApi();
		}
	}

	void resultDelFavoriteApi() {
		mFavoriteUtil.executeDelFavoriteAnimation();
		mFavButton.setSelected(false);
	}

	void errorTip(String message) {
	}

	void clickedFavButton() {
	}

}
