package hk.com.galdelin.android.app.view;

import android.content.Context;
import android.location.Location;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.helper.MujiApiHelper;
import hk.com.galdelin.android.app.helper.map.MapUtil;
import hk.com.galdelin.android.app.helper.map.MyLocation;
import hk.com.galdelin.android.app.manager.MujiAccountInfoManager;
import hk.com.galdelin.android.app.model.api.AddHoldProductResponse;
import hk.com.galdelin.android.app.model.api.AddWantProductResponse;
import hk.com.galdelin.android.app.model.api.DeleteHoldProductResponse;
import hk.com.galdelin.android.app.model.api.DeleteWantProductResponse;
import hk.com.galdelin.android.app.model.api.FavoriteItem;
import hk.com.galdelin.android.app.model.api.GetProductDetailResponse;
import hk.com.galdelin.android.app.model.api.Shop;
import hk.com.galdelin.android.app.model.api.WantHoldCommentJanItem;
import hk.com.galdelin.android.app.ui.aspect.VolleyAspect;
import hk.com.galdelin.android.app.util.CommonUtil;
import hk.com.galdelin.android.app.util.MujiPreference_;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;

/**
 * Cell for one favorite product. It shows the want and hold toggles and the comment button, plus
 * either a nearby shop with its distance or a delivery note. FavoriteProductView_ supplies layout
 * inflation, view binding and the thread switching for the annotated methods.
 */
@EViewGroup(R.layout.view_favorite_product_cell)
public class FavoriteProductView extends RelativeLayout {
	private Context mContext;
	private FavoriteItem mFavoriteItem;

	// guard against repeated taps while a request is running
	private boolean isWantDisCard;
	/**
	 * Separate guard for the hold toggle, so a want request and a hold request can run at the same
	 * time.
	 */
	private boolean isHoldDisCard;

	@ViewById(R.id.product_shop)
	TextView mProductShop;
	@ViewById(R.id.product_distance)
	TextView mProductDistance;
	@ViewById(R.id.want_hold_comment_image_item)
	NetworkImageView mProductImg;
	@ViewById(R.id.want_hold_comment_textview_item)
	TextView mProductName;

	@ViewById(R.id.want_hold_comment_layout_want_on)
	ViewGroup mWantOn;
	@ViewById(R.id.want_hold_comment_layout_want_off)
	ViewGroup mWantOff;
	@ViewById(R.id.want_hold_comment_layout_hold_on)
	ViewGroup mHoldOn;
	@ViewById(R.id.want_hold_comment_layout_hold_off)
	ViewGroup mHoldOff;
	@ViewById(R.id.want_hold_comment_layout_comment)
	CommentBtnView mCommentBtn;

	@Bean
	public MujiApiHelper mHelper;
	/**
	 * Reused output buffer for Location.distanceBetween. Index 0 receives the distance in metres
	 * and the later slots receive bearings; only index 0 is read.
	 */
	private float[] results = new float[3];
	private ImageLoader mImageLoader;

	@Pref
	MujiPreference_ pref;

	@StringRes(R.string.product_stock_shop_not_find)
	String mProductStockShopNotFind;
	@StringRes(R.string.product_stock_shop_attention_delivery)
	String mProductStockShopAttentionDelivery;
	@StringRes(R.string.product_stock_shop_near)
	String mProductStockShopNear;
	@StringRes(R.string.comment)
	String mComment;
	@StringRes(R.string.comment_list)
	String mCommentList;

	@Bean
	VolleyAspect mVolleyAspect;
	@Bean
	MujiAccountInfoManager mMujiAccountInfoManager;


	public FavoriteProductView(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * Runs after injection, so mVolleyAspect is already set. The loader it returns may still be
	 * null, which bind checks. Both tap guards start cleared.
	 */
	@AfterInject
	public void init() {
		mImageLoader = mVolleyAspect.getImageLoader();

		isWantDisCard = false;
		isHoldDisCard = false;
	}

	/**
	 * Icon state comes from the item's flags only here. After a tap, the visible icon is flipped
	 * and mFavoriteItem's flag follows it, so a later bind of the item shows the current state.
	 */
	public void bind(final FavoriteItem favoriteItem) {
		mFavoriteItem = favoriteItem;
		mProductName.setText(mFavoriteItem.getItemName());
		if (mImageLoader != null) {
			mProductImg.setImageUrl(mFavoriteItem.getItemImgUrl(), mImageLoader);
		}
		//商品图标
		if(WantHoldCommentJanItem.WANT_FLAG_WANT.equals(mFavoriteItem.getWantFlag())){
			mWantOn.setVisibility(VISIBLE);
			mWantOff.setVisibility(GONE);
		}else{
			mWantOn.setVisibility(GONE);
			mWantOff.setVisibility(VISIBLE);
		}
		if( WantHoldCommentJanItem.HOLD_FLAG_HOLD.equals(mFavoriteItem.getHoldFlag())){
			mHoldOn.setVisibility(VISIBLE);
			mHoldOff.setVisibility(GONE);
		}else{
			mHoldOn.setVisibility(GONE);
			mHoldOff.setVisibility(VISIBLE);
		}
		mCommentBtn.bind(mFavoriteItem.getCommentFlag(), mFavoriteItem.getJan());
		//位置
		Shop favorShop = Shop.getShop(mFavoriteItem.getShopCd());

		// With no matching shop, the text falls through to the delivery branch.
		if (favorShop != null) {
			MyLocation location = MapUtil.getLocationByRule(getContext(),null);
			Location.distanceBetween(location.getLatitude(), location.getLongitude(),
					favorShop.getLatitude(), favorShop.getLongitude(), results);
			// A shop within 10000 m shows its name and distance and returns early, skipping the
			// delivery text. For example, 2500 m is shown, while 12000 m falls through.
			if(results[0] <= 10000){
				final float distanceMetre = results[0];
				mProductShop.setText(mProductStockShopNear + favorShop.getShopName(pref));
				mProductDistance.setText(CommonUtil.distanceFormat(distanceMetre));
				return;
			}
		}

		// Both delivery branches clear the distance. A flag matching neither constant leaves both
		// fields as they were.
		if (mFavoriteItem.getDeliveryFlag().equals(GetProductDetailResponse.DELIVERY_ITEM)) {
			mProductShop.setText(mProductStockShopAttentionDelivery);
			mProductDistance.setText("");
		} else if (mFavoriteItem.getDeliveryFlag().equals(GetProductDetailResponse.NOT_DELIVERY_ITEM)) {
			mProductShop.setText(""+mProductStockShopNotFind);
			mProductDistance.setText("");
		}
	}

	/**
	 * The visible want icon, not mFavoriteItem, decides whether to delete or add. The guard is set
	 * before the request starts and ignores further taps until its result is shown.
	 */
	@Click(R.id.want_hold_comment_layout_want)
	void itemWantButtonClick() {
		if(isWantDisCard)
			return;

		isWantDisCard = true;
		String janCode = mFavoriteItem.getJan();
		if(mWantOn.getVisibility() == VISIBLE){
			runDelWantApi(janCode);
		}else{
			runAddWantApi(janCode);
		}
	}

	/**
	 * Runs off the UI thread. Result code 0 flips the icon. Any other code, a null response or an
	 * empty body leaves the icon alone. The guard is released in every branch, after a success
	 * once the icon is flipped, so the user can retry.
	 */
	@Background
	void runDelWantApi(String janCode) {
		ResponseEntity<DeleteWantProductResponse> response = mHelper.deleteWantProduct(janCode);
		if(response != null && response.hasBody() ) {
			int resultCode = response.getBody().getResultCode(mContext);
			if(resultCode == 0) {
				resultWant();
			} else {
				isWantDisCard = false;
			}
		}else{
			isWantDisCard = false;
		}
	}

	/**
	 * Same flow as runDelWantApi, but adds the product.
	 */
	@Background
	void runAddWantApi(String janCode) {
		ResponseEntity<AddWantProductResponse> response = mHelper.addWantProduct(janCode);
		if(response != null && response.hasBody() ) {
			int resultCode = response.getBody().getResultCode(mContext);
			if(resultCode == 0) {
				resultWant();
			} else {
				isWantDisCard = false;
			}
		}else{
			isWantDisCard = false;
		}
	}

	/**
	 * Posted to the UI thread. It flips whichever want icon is visible, so it depends on the icon
	 * being unchanged since the click, and stores the new state in the item.
	 */
	@UiThread
	void resultWant() {
		//图标
		if(mWantOn.getVisibility() == VISIBLE){
			mWantOn.setVisibility(GONE);
			mWantOff.setVisibility(VISIBLE);
			mFavoriteItem.setWantFlag(WantHoldCommentJanItem.WANT_FLAG_NOT_WANT);
		}else{
			mWantOn.setVisibility(VISIBLE);
			mWantOff.setVisibility(GONE);
			mFavoriteItem.setWantFlag(WantHoldCommentJanItem.WANT_FLAG_WANT);
		}
		isWantDisCard = false;
	}

	/**
	 * Hold counterpart of itemWantButtonClick, using isHoldDisCard as its guard.
	 */
	@Click(R.id.want_hold_comment_layout_hold)
	void itemHoldButtonClick() {
		if (isHoldDisCard){
			return;
		}
		isHoldDisCard = true;
		String janCode = mFavoriteItem.getJan();
		if(mHoldOn.getVisibility() == VISIBLE){
			runDelHoldApi(janCode);
		}else{
			runAddHoldApi(janCode);
		}
	}

	/**
	 * Same result handling as runDelWantApi, applied to the hold icon.
	 */
	@Background
	void runDelHoldApi(String janCode) {

		ResponseEntity<DeleteHoldProductResponse> response = mHelper.deleteHoldProduct(janCode);
		if(response != null && response.hasBody() ) {
			int resultCode = response.getBody().getResultCode(mContext);
			if(resultCode == 0) {
				resultHold();
			} else {
				isHoldDisCard = false;
			}
		}else{
			isHoldDisCard = false;
		}
	}

	/**
	 * Same result handling as runDelHoldApi, but adds the product.
	 */
	@Background
	void runAddHoldApi(String janCode) {
		ResponseEntity<AddHoldProductResponse> response = mHelper.addHoldProduct(janCode);

		if(response != null && response.hasBody() ) {
			int resultCode = response.getBody().getResultCode(mContext);
			if(resultCode == 0) {
				resultHold();
			} else {
				isHoldDisCard = false;
			}
		}else{
			isHoldDisCard = false;
		}
	}

	/**
	 * Posted to the UI thread. It flips whichever hold icon is currently visible and stores the
	 * new state in the item.
	 */
	@UiThread
	void resultHold() {

		//图标
		if(mHoldOn.getVisibility()==VISIBLE){
			mHoldOn.setVisibility(GONE);
			mHoldOff.setVisibility(VISIBLE);
			mFavoriteItem.setHoldFlag(WantHoldCommentJanItem.HOLD_FLAG_NOT_HOLD);
		}else{
			mHoldOn.setVisibility(VISIBLE);
			mHoldOff.setVisibility(GONE);
			mFavoriteItem.setHoldFlag(WantHoldCommentJanItem.HOLD_FLAG_HOLD);
		}
		isHoldDisCard = false;
	}
}
