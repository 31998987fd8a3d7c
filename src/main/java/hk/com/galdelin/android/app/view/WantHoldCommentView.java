/*
 * Shows one product row with its image, its name, a comment button and two toggles, want and hold,
 * and lets the user flip each toggle through the API. bind() stores the item and fills the views
 * from it. A tap on a toggle sets that toggle's guard, then picks the add or delete call from the
 * item's current flag. The call runs off the main thread. On a zero result code the matching
 * result method updates the item's flag and the on/off layouts on the UI thread and then clears
 * the guard; any other outcome clears the guard and changes nothing.
 */
package hk.com.galdelin.android.app.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.helper.MujiApiHelper;
import hk.com.galdelin.android.app.manager.MujiAccountInfoManager;
import hk.com.galdelin.android.app.model.api.AddHoldProductResponse;
import hk.com.galdelin.android.app.model.api.AddWantProductResponse;
import hk.com.galdelin.android.app.model.api.DeleteHoldProductResponse;
import hk.com.galdelin.android.app.model.api.DeleteWantProductResponse;
import hk.com.galdelin.android.app.model.api.WantHoldCommentJanItem;
import hk.com.galdelin.android.app.ui.aspect.VolleyAspect;
import hk.com.galdelin.android.app.util.CommonUtil;
import hk.com.galdelin.android.app.util.DialogUtil;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.springframework.http.ResponseEntity;

@EViewGroup(R.layout.view_want_hold_comment_item)
public class WantHoldCommentView extends LinearLayout {

    /**
     * Set in init() from the Volley aspect; bind() passes it to the network image view to fetch
     * the product picture.
     */
    private ImageLoader mImageLoader;
    /**
     * The item currently shown. The tap handlers read its flags and code, and the result methods
     * write the new flag back into it, so the next tap picks the opposite call.
     */
    private WantHoldCommentJanItem mWantHoldCommentJanItem;

    // Guards against repeated taps while a request is in flight
    private boolean isWantDisCard;
    /**
     * Kept apart from the want guard, so a pending want call does not block a hold tap, and the
     * other way round.
     */
    private boolean isHoldDisCard;

    @ViewById(R.id.want_hold_comment_image_item)
    NetworkImageView mImageviewItem;
    @ViewById(R.id.want_hold_comment_textview_item)
    TextView mTextviewItem;

    @ViewById(R.id.want_hold_comment_layout_want_on)
    LinearLayout mLayoutWantOn;
    @ViewById(R.id.want_hold_comment_layout_want_off)
    LinearLayout mLayoutWantOff;

    @ViewById(R.id.want_hold_comment_layout_hold_on)
    LinearLayout mLayoutHoldOn;
    @ViewById(R.id.want_hold_comment_layout_hold_off)
    LinearLayout mLayoutHoldOff;

    @ViewById(R.id.want_hold_comment_layout_comment)
    CommentBtnView mCommentBtnView;

    @StringRes(R.string.comment_list)
    String mSearchDetailCommentList;

    @Bean
    MujiApiHelper mHelper;

    @Bean
    VolleyAspect mVolleyAspect;

    @Bean
    MujiAccountInfoManager mMujiAccountInfoManager;

    public WantHoldCommentView(Context context) {
        super(context);
    }

    /**
     * Runs once the beans are injected but before the layout is inflated, so only bean fields can
     * be used here. Clearing both guards lets a new view accept its first taps.
     */
    @AfterInject
    public void init() {
        mImageLoader = mVolleyAspect.getImageLoader();
        isWantDisCard = false;
        isHoldDisCard = false;
    }

    /**
     * Writes straight to the child views, so it must be called after the layout has been inflated.
     */
    public void bind(WantHoldCommentJanItem item) {
        mWantHoldCommentJanItem = item;

        mCommentBtnView.bind(mWantHoldCommentJanItem.getCommentFlag(), mWantHoldCommentJanItem.getJan(), true);

        mImageviewItem.setImageUrl(mWantHoldCommentJanItem.getProductImgUrl(), mImageLoader);
        mTextviewItem.setText(mWantHoldCommentJanItem.getItemName());

        // Sets the starting state of each on/off pair from the item's flags; after this, only the
        // result methods change these layouts.
        CommonUtil.visibilityLayout(mWantHoldCommentJanItem.getWantFlag(), mLayoutWantOn, mLayoutWantOff);
        CommonUtil.visibilityLayout(mWantHoldCommentJanItem.getHoldFlag(), mLayoutHoldOn, mLayoutHoldOff);
    }

    @Click(R.id.want_hold_comment_layout_want)
    void onClickWant() {
        // Example: with the want flag at WANT_FLAG_NOT_WANT, the first tap sets the guard and
        // starts the add call. A second tap before the result arrives stops here and does nothing.
        if (isWantDisCard) {
            return;
        }

        // Set before dispatch, so the guard is already up when the background call starts.
        isWantDisCard = true;

        Integer wantFlag = mWantHoldCommentJanItem.getWantFlag();
        // The constants come first in equals, so a null flag matches neither branch instead of
        // throwing.
        if (WantHoldCommentJanItem.WANT_FLAG_NOT_WANT.equals(wantFlag)) {
            runAddWantApi();
        } else if (WantHoldCommentJanItem.WANT_FLAG_WANT.equals(wantFlag)) {
            runDeleteWantApi();
        }

    }

    @Click(R.id.want_hold_comment_layout_hold)
    void onClickHold() {
        // Same pattern as onClickWant, but with the hold guard and the hold flag constants.
        if (isHoldDisCard) {
            return;
        }

        isHoldDisCard = true;

        Integer holdFlag = mWantHoldCommentJanItem.getHoldFlag();
        if (WantHoldCommentJanItem.HOLD_FLAG_NOT_HOLD.equals(holdFlag)) {
            runAddHoldApi();
        } else if (WantHoldCommentJanItem.HOLD_FLAG_HOLD.equals(holdFlag)) {
            runDeleteHoldApi();
        }
    }

    /**
     * Runs off the main thread. The guard is released once the call returns with a nonzero code or
     * no body, and after a success once the views and the flag show the new state, so the user can
     * tap again.
     */
    @Background
    void runAddWantApi() {
        // Waits here for the server's answer; the item's code names the product to add.
        ResponseEntity<AddWantProductResponse> result = mHelper.addWantProduct(mWantHoldCommentJanItem.getJan());
        // A null result or an empty body counts as failure, and so does any nonzero result code
        // below.
        if (result != null && result.hasBody()) {
            int resultCode = result.getBody().getResultCode(getContext());
            if(resultCode == 0) {
                // Hands off to the UI thread, where the views may be changed; the guard stays set
                // until that method has run.
                resultAddWantApi();
            } else {
                isWantDisCard = false;
            }
        } else {
            isWantDisCard = false;
        }
    }

    @UiThread
    void resultAddWantApi() {
        // The order is flag first, then views, then guard, so any tap accepted after the guard
        // drops reads the new flag.
        mWantHoldCommentJanItem.setWantFlag(WantHoldCommentJanItem.WANT_FLAG_WANT);
        mLayoutWantOn.setVisibility(View.VISIBLE);
        mLayoutWantOff.setVisibility(View.GONE);
        isWantDisCard = false;
    }

    @Background
    void runDeleteWantApi() {
        // Same flow as runAddWantApi, but it makes the delete call and goes to resultDeleteWantApi
        // on success.
        ResponseEntity<DeleteWantProductResponse> result = mHelper.deleteWantProduct(mWantHoldCommentJanItem.getJan());
        if (result != null && result.hasBody()) {
            int resultCode = result.getBody().getResultCode(getContext());
            if(resultCode == 0) {
                resultDeleteWantApi();
            } else {
                isWantDisCard = false;
            }
        } else {
            isWantDisCard = false;
        }
    }

    @UiThread
    void resultDeleteWantApi() {
        // Marks the item as not wanted, so the next tap picks the add call again.
        mWantHoldCommentJanItem.setWantFlag(WantHoldCommentJanItem.WANT_FLAG_NOT_WANT);
        mLayoutWantOn.setVisibility(View.GONE);
        mLayoutWantOff.setVisibility(View.VISIBLE);
        isWantDisCard = false;
    }

    @Background
    void runAddHoldApi() {
        // Hold version of runAddWantApi: failure clears the hold guard, and success goes to
        // resultAddHoldApi.
        ResponseEntity<AddHoldProductResponse> result = mHelper.addHoldProduct(mWantHoldCommentJanItem.getJan());
        if (result != null && result.hasBody()) {
            int resultCode = result.getBody().getResultCode(getContext());
            if(resultCode == 0) {
                resultAddHoldApi();
            } else {
                isHoldDisCard = false;
            }
        } else {
            isHoldDisCard = false;
        }
    }

    @UiThread
    void resultAddHoldApi() {
        // Marks the item as held, so the next hold tap picks the delete call.
        mWantHoldCommentJanItem.setHoldFlag(WantHoldCommentJanItem.HOLD_FLAG_HOLD);
        mLayoutHoldOn.setVisibility(View.VISIBLE);
        mLayoutHoldOff.setVisibility(View.GONE);
        isHoldDisCard = false;
    }

    @Background
    void runDeleteHoldApi() {
        // Delete counterpart for hold; on success resultDeleteHoldApi restores the hold-off
        // layout.
        ResponseEntity<DeleteHoldProductResponse> result = mHelper.deleteHoldProduct(mWantHoldCommentJanItem.getJan());
        if (result != null && result.hasBody()) {
            int resultCode = result.getBody().getResultCode(getContext());
            if(resultCode == 0) {
                resultDeleteHoldApi();
            } else {
                isHoldDisCard = false;
            }
        } else {
            isHoldDisCard = false;
        }
    }

    @UiThread
    void resultDeleteHoldApi() {
        mWantHoldCommentJanItem.setHoldFlag(WantHoldCommentJanItem.HOLD_FLAG_NOT_HOLD);
        mLayoutHoldOn.setVisibility(View.GONE);
        mLayoutHoldOff.setVisibility(View.VISIBLE);
        isHoldDisCard = false;
    }

    @UiThread
    void errorTip(String message) {
        // The cast requires the view's context to be a FragmentActivity, or it throws
        // ClassCastException.
        DialogUtil.showDialog((FragmentActivity) getContext(), message);
    }

}
