/*
 * Shows one purchased item and lets the user mark it as a favourite or put it on hold. bind copies
 * the item into the views and keeps it in mItem. Each click handler chooses an add or delete
 * request from the current view state. The run methods send that request through mHelper with the
 * item's JAN, and on a result code of 0 the result methods update both mItem and the views. One
 * flag per toggle drops further taps until the running request has finished, and an empty or
 * missing response shows a network error dialog.
 */
package hk.com.galdelin.android.app.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.helper.FavoriteAnimationHelper;
import hk.com.galdelin.android.app.helper.MujiApiHelper;
import hk.com.galdelin.android.app.manager.MujiAccountInfoManager;
import hk.com.galdelin.android.app.model.api.AddHoldProductResponse;
import hk.com.galdelin.android.app.model.api.DeleteHoldProductResponse;
import hk.com.galdelin.android.app.model.api.MujiApiResponse;
import hk.com.galdelin.android.app.model.api.PurchaseItem;
import hk.com.galdelin.android.app.ui.aspect.VolleyAspect;
import hk.com.galdelin.android.app.util.CommonUtil;
import hk.com.galdelin.android.app.util.DialogUtil;

import org.springframework.http.ResponseEntity;

/**
 * One purchased item: picture, name, date and store, a favourite button, a hold toggle and a
 * comment button. The favourite and hold toggles keep the item's flags in step with the server.
 */
public class PurchaseHistoryView extends LinearLayout {

    String mComment;
    String mSearchDetailCommentList;

    MujiApiHelper mHelper;
    VolleyAspect mVolleyAspect;
    MujiAccountInfoManager mMujiAccountInfoManager;
    FavoriteAnimationHelper mFavoriteUtil;

    TextView mPurchaseNameTextView;
    TextView mPurchaseDateTextView;
    TextView mPurchaseStoreTextView;
    NetworkImageView mPurchaseImageView;
    ViewGroup mPurchaseStoreLayout;
    ViewGroup mLayoutHold;
    ViewGroup mLayoutHoldOn;
    ViewGroup mLayoutHoldOff;
    CommentBtnView mCommentBtnView;
    ImageButton mFavButton;
    View mLoading;

    private ImageLoader mImageLoader;
    private PurchaseItem mItem;

    // Guards against repeated taps while a request is in flight
    private boolean isFavDisCard;
    private boolean isHoldDisCard;

    public PurchaseHistoryView(Context context) {
        super(context);
    }

    /**
     * bind passes mImageLoader to the image view, and the field stays null until this runs. Both
     * tap guards also start cleared here.
     */
    void init() {
        mImageLoader = mVolleyAspect.getImageLoader();
        isFavDisCard = false;
        isHoldDisCard = false;
    }

    public void bind(PurchaseItem item) {
        mItem = item;
        mPurchaseNameTextView.setText(item.getItemName());
        // The stored date is reformatted from the yyyyMMdd pattern to yyyy/MM/dd for display.
        mPurchaseDateTextView.setText(CommonUtil.StringPattern(item.getPurchaseDate(), "yyyyMMdd", "yyyy/MM/dd"));
        mPurchaseImageView.setImageUrl(item.getItemImgUrl(), mImageLoader);
        // A null or empty shop name hides the whole store row instead of showing a blank label.
        if (TextUtils.isEmpty(item.getShopName())) {
            mPurchaseStoreLayout.setVisibility(View.GONE);
        } else {
            mPurchaseStoreLayout.setVisibility(View.VISIBLE);
            mPurchaseStoreTextView.setText(item.getShopName());
        }
        // clickedHoldButton later reads mLayoutHoldOn's visibility as the current hold state, so
        // it depends on this call and on the ones in the hold result methods.
        CommonUtil.visibilityLayout(item.getHoldFlag(), mLayoutHoldOn, mLayoutHoldOff);
        mCommentBtnView.bind(item.getCommentFlag(), item.getJan());
        // Only a favourite value of exactly 1 selects the button. Null, 0 or any other number
        // leaves it unselected, and equals avoids unboxing a null.
        mFavButton.setSelected(Integer.valueOf(1).equals(item.getFavorite()));
    }

    void clickedFavButton() {
        if (isFavDisCard) {
            return;
        }
        // The guard is set before the request and cleared at the end of the run method, so taps
        // made while the request runs are ignored.
        isFavDisCard = true;
        // The button's selected state decides between delete and add, and that state is kept in
        // step with mItem by bind and the result methods.
        if (mFavButton.isSelected()) {
            runDelFavoriteApi();
        } else {
            runAddFavoriteApi();
        }
    }

    void clickedHoldButton() {
        if (isHoldDisCard) {
            return;
        }
        isHoldDisCard = true;
        // A visible on layout means the item is held now, so the tap removes the hold; otherwise
        // it adds one.
        if (mLayoutHoldOn.getVisibility() == View.VISIBLE) {
            runDeleteHoldApi();
        } else {
            runAddHoldApi();
        }
    }

    /**
     * Runs off the main thread; the guard is released once the call returns.
     */
    void runAddFavoriteApi() {
        ResponseEntity<MujiApiResponse> response = mHelper.addFavoriteProduct(mItem.getJan());
        // A null response or one without a body counts as a network error. A body with a non-zero
        // result code changes nothing, so the button keeps its state.
        if (response == null || !response.hasBody()) {
            errorTip(getContext().getString(R.string.network_error));
        } else if (response.getBody().getResultCode(getContext()) == 0) {
            resultAddFavoriteApi();
        }
        // The guard is cleared after every path that returns, success or not, so the next tap can
        // send a new request.
        isFavDisCard = false;
    }

    void runDelFavoriteApi() {
        ResponseEntity<MujiApiResponse> response = mHelper.deleteFavoriteProduct(mItem.getJan());
        if (response == null || !response.hasBody()) {
            errorTip(getContext().getString(R.string.network_error));
        } else if (response.getBody().getResultCode(getContext()) == 0) {
            resultDelFavoriteApi();
        }
        isFavDisCard = false;
    }

    void resultAddFavoriteApi() {
        // The item is updated as well as the button, so a later bind of this same item shows the
        // new favourite state.
        mItem.setFavorite(1);
        mFavoriteUtil.executeAddFavoriteAnimation();
        mFavButton.setSelected(true);
    }

    void resultDelFavoriteApi() {
        mItem.setFavorite(0);
        mFavoriteUtil.executeDelFavoriteAnimation();
        mFavButton.setSelected(false);
    }

    void runAddHoldApi() {
        ResponseEntity<AddHoldProductResponse> response = mHelper.addHoldProduct(mItem.getJan());
        // The handling matches the favourite calls, but here the hold guard is the one released
        // afterwards.
        if (response == null || !response.hasBody()) {
            errorTip(getContext().getString(R.string.network_error));
        } else if (response.getBody().getResultCode(getContext()) == 0) {
            resultAddHoldApi();
        }
        isHoldDisCard = false;
    }

    void runDeleteHoldApi() {
        ResponseEntity<DeleteHoldProductResponse> response = mHelper.deleteHoldProduct(mItem.getJan());
        if (response == null || !response.hasBody()) {
            errorTip(getContext().getString(R.string.network_error));
        } else if (response.getBody().getResultCode(getContext()) == 0) {
            resultDeleteHoldApi();
        }
        isHoldDisCard = false;
    }

    void resultAddHoldApi() {
        // The values 1 and 0 are the same holdFlag values that bind passes to visibilityLayout, so
        // a later bind shows the same layouts.
        mItem.setHoldFlag(1);
        CommonUtil.visibilityLayout(1, mLayoutHoldOn, mLayoutHoldOff);
    }

    void resultDeleteHoldApi() {
        mItem.setHoldFlag(0);
        CommonUtil.visibilityLayout(0, mLayoutHoldOn, mLayoutHoldOff);
    }

    /**
     * The context must be a FragmentActivity; any other context fails on the cast.
     */
    void errorTip(String message) {
        DialogUtil.showDialog((FragmentActivity) getContext(), message);
    }
}
