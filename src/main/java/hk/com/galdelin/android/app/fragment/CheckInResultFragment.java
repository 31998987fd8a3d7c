/*
 * Shows the result of checking in at one shop: the stamp image, the shop's name, its news list and
 * a favorite toggle, plus share and shop-detail links that open other screens. afterViews sets up
 * the views and starts getShopRelatedInfo. That method looks the shop up by mShopId and hands the
 * response to getShopNewsResult. The favorite button's selected state decides whether a tap runs
 * the add call or the delete call. A call with no response body raises a retry dialog tagged with
 * that call, and onDialogClick reruns the call when the positive button is pressed; result
 * handlers check getView() first because CheckInResultFragment_ runs the calls on a background
 * thread and posts results back later, possibly after the view is gone.
 */
package hk.com.galdelin.android.app.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import hk.com.galdelin.android.app.ModalActivity_;
import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.adapter.NewsAdapter;
import hk.com.galdelin.android.app.helper.FavoriteAnimationHelper;
import hk.com.galdelin.android.app.helper.MujiApiHelper;
import hk.com.galdelin.android.app.helper.map.MapUtil;
import hk.com.galdelin.android.app.manager.MujiAccountInfoManager;
import hk.com.galdelin.android.app.manager.ProgressManager;
import hk.com.galdelin.android.app.manager.SceneManager_;
import hk.com.galdelin.android.app.model.api.GetShopRelatedInfoResponse;
import hk.com.galdelin.android.app.model.api.MujiApiResponse;
import hk.com.galdelin.android.app.model.api.News;
import hk.com.galdelin.android.app.model.api.Shop;
import hk.com.galdelin.android.app.observer.ActionBarRequest;
import hk.com.galdelin.android.app.ui.AlertDialogFragment;
import hk.com.galdelin.android.app.util.CommonUtil;
import hk.com.galdelin.android.app.util.DialogUtil;

import org.springframework.http.ResponseEntity;

/**
 * Implements the alert dialog listener so that retry dialogs shown by errorAlert report back to
 * onDialogClick together with their tag.
 */
public class CheckInResultFragment extends CheckInBaseFragment implements
        AlertDialogFragment.OnAlertDialogClickListener {

    /**
     * Dialog tags let onDialogClick tell a failed delete from a failed add and rerun the matching
     * call. They must differ from each other and from DialogUtil.NET_ERROR_TAG, or one click would
     * rerun several calls.
     */
    private static final String DIALOG_TAG_DEL = "del";

    private static final String DIALOG_TAG_ADD = "add";

    /**
     * Filled from the fragment arguments by CheckInResultFragment_.injectFragmentArguments_; every
     * API call and the stamp look the Shop up again through Shop.getShopById(mShopId).
     */
    String mShopId;

    String mShopName;

    int mStampIndex;

    /**
     * View fields are bound in onViewChanged and reset to null in onDestroyView, so they are
     * usable only while the view exists.
     */
    ImageView mStampImageView;

    ListView mShopNewsListView;

    String mSysErrTip;

    TextView mCheckingShopDetail;

    View mEmptyView;

    TextView mCheckingShopName;

    LinearLayout mMsgArea;

    ViewGroup mFavoriteLayout;

    ImageButton mFavoriteButton;

    ViewGroup mShareButtonLayout;

    FavoriteAnimationHelper mFavoriteUtil;

    NewsAdapter mNewsAdapter;

    MujiApiHelper mApiHelper;

    MujiAccountInfoManager mMujiAccountInfoManager;

    private ActionBarRequest mActionBarRequest;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting context must implement ActionBarRequest; any other context makes this cast
        // throw ClassCastException when the fragment attaches.
        mActionBarRequest = (ActionBarRequest)context;
    }

    @Override
    void afterViews() {
        mFavoriteLayout.setVisibility(View.VISIBLE);
        mFavoriteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                favoriteButtonClicked();
            }
        });
        // The footer is added with null data and isSelectable false, so it never acts as a news
        // item; it is attached before setAdapter so the list wraps the adapter together with the
        // footer.
        View v = getActivity().getLayoutInflater().inflate(
                R.layout.fragment_check_in_result_news_list_footer, null);
        mShopNewsListView.addFooterView(v, null, false);
        mShopNewsListView.setAdapter(mNewsAdapter);
        mShopNewsListView.setEmptyView(mEmptyView);
        mCheckingShopName.setText(mShopName);
        mCheckingShopDetail.setText(getString(R.string.checking_shop_detail, mShopName));
        // The stamp and the titles are set synchronously here; getShopRelatedInfo then starts the
        // news and favorite fetch, whose result arrives later through getShopNewsResult.
        setStampImage();
        getShopRelatedInfo();
        setActionBarTitle();
        mShareButtonLayout.setVisibility(View.VISIBLE);
    }

    void setStampImage() {
        Shop shop = Shop.getShopById(mShopId);
        // The drawable is decoded only to read its width, which setupWithIndex receives as both
        // size arguments, along with the stamp index and the shop's country id.
        Bitmap orgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.acc_stamp01_s);
        CommonUtil.setupWithIndex(mStampIndex,
                mStampImageView,
                shop.getCountryId(),
                orgBitmap.getWidth(),
                orgBitmap.getWidth());
    }

    void getShopRelatedInfo() {
        Shop shop = Shop.getShopById(mShopId);
        // On failure the retry dialog uses DialogUtil.NET_ERROR_TAG, which onDialogClick maps back
        // to this method.
        ResponseEntity<GetShopRelatedInfoResponse> response = mApiHelper.getShopRelatedInfo(
                shop.getShopCd(), shop.getCountryId());
        if (response == null || !response.hasBody()) {
            errorAlert(true, DialogUtil.NET_ERROR_TAG);
        } else {
            getShopNewsResult(response.getBody());
        }
    }

    void getShopNewsResult(GetShopRelatedInfoResponse result) {
        // Returns early if the view was destroyed before the response arrived, because the view
        // fields are null by then.
        if (getView() == null) {
            return;
        }

        // The news list is replaced only on a zero result code. The message area then hides when
        // the list is empty and shows when it has at least one item.
        if (result != null && result.getResultCode(getActivity()) == 0) {
            mNewsAdapter.refreshList(result.getNews());
            if (result.getNews().size() == 0) {
                mMsgArea.setVisibility(View.GONE);
            } else {
                mMsgArea.setVisibility(View.VISIBLE);
            }
        }
        // Runs even when the result code is non-zero. The button is selected only for a non-null
        // result whose favorite value is exactly 1, so null, 0 or any other value leave it
        // unselected.
        mFavoriteButton.setSelected(result != null && result.getFavorite() != null
                && result.getFavorite() == 1);

    }

    void favoriteButtonClicked() {
        // Passes the button and 1000 to CommonUtil.interLockByTimer before choosing the call. The
        // button's selected state, not a separate flag, records whether the shop is a favorite.
        CommonUtil.interLockByTimer(mFavoriteButton, 1000);
        if (mFavoriteButton.isSelected()) {
            runDelFavoriteApi();
        } else {
            runAddFavoriteApi();
        }
    }

    void runAddFavoriteApi() {
        Shop shop = Shop.getShopById(mShopId);
        ResponseEntity<MujiApiResponse> response = mApiHelper.addFavoriteStore(shop.getShopCd(),
                shop.getCountryId());
        if (response == null || !response.hasBody()) {
            errorAlert(true, DIALOG_TAG_ADD);
        } else {
            // A non-zero result code leaves the button and the animation untouched; only a zero
            // code marks the shop as a favorite.
            if (response.getBody().getResultCode(getActivity()) == 0) {
                resultAddFavoriteApi();
            }
        }
    }

    /**
     * With isRetry true, the dialog gets this fragment as its listener and dialogTag as its tag,
     * so its positive button leads to onDialogClick; false shows a plain message with no retry.
     * Both the view and the activity must still exist, because getString and the dialog need them.
     */
    void errorAlert(boolean isRetry, String dialogTag) {
        if (getView() == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if (isRetry) {
            DialogUtil.showErrorDialog(this, getString(R.string.network_error), this, dialogTag);
        } else {
            DialogUtil.showDialog(this, getString(R.string.network_error));
        }
    }
    
    void errorTip(String errMsg) {
        if (getView() == null) {
            return;
        }
        DialogUtil.showDialog(this, errMsg);
    }

    /**
     * Plays the add animation and selects the button, so the next tap takes the delete path.
     */
    void resultAddFavoriteApi() {
        if (getView() == null) {
            return;
        }
        mFavoriteUtil.executeAddFavoriteAnimation();
        mFavoriteButton.setSelected(true);
    }

    void runDelFavoriteApi() {
        Shop shop = Shop.getShopById(mShopId);
        ResponseEntity<MujiApiResponse> response = mApiHelper.deleteFavoriteStore(shop.getShopCd(),
                shop.getCountryId());
        if (response == null || !response.hasBody()) {
            errorAlert(true, DIALOG_TAG_DEL);
        } else {
            if (response.getBody().getResultCode(getActivity()) == 0) {
                resultDelFavoriteApi();
            }
        }
    }

    /**
     * Plays the delete animation and deselects the button, so the next tap takes the add path
     * again.
     */
    void resultDelFavoriteApi() {
        if (getView() == null) {
            return;
        }
        mFavoriteUtil.executeDelFavoriteAnimation();
        mFavoriteButton.setSelected(false);
    }

    void listItemClicked(News clickData) {
        // Items without a news id are ignored, and so is the null data of the footer row.
        if (clickData == null || clickData.getNewsId() == null) {
            return;
        }
        // The action bar title is switched to the news detail title before the detail fragment,
        // built with the clicked item, is passed to sceneTransaction for R.id.checkin_area.
        mActionBarRequest.setActionBarTitle(getString(R.string.search_detail_news));
        SceneManager_.getInstance_(getActivity()).sceneTransaction(NewsDetailFragment_.builder()
                .newsItem(clickData)
                .build(),
                2, R.id.checkin_area);
    }

    void onShareBtnTap() {
        // The share URL is the route-search URL that MapUtil builds for this shop, and the title
        // places the shop name between two string resources.
        String shareUrl = MapUtil.searchRouteUrl(getActivity(), Shop.getShopById(mShopId));
        ModalActivity_.intent(getActivity())
                .fragmentClass(FacebookShareFragment_.class)
                .shareDescription("")
                .shareUrl(shareUrl)
                .shareTitle(
                        getString(R.string.facebook_title_checkin_before) + mShopName
                                + getString(R.string.facebook_title_checkin))
                .modalTitle(getResources().getString(R.string.share_title_facebook)).start();
    }

    void checkingShopDetail() {
        SceneManager_.getInstance_(getActivity()).sceneTransaction(StoreDetailFragment_.builder()
                .shopId(mShopId)
                .from(2)
                .build(), 2, R.id.checkin_area);
    }

    private void setActionBarTitle() {
        mActionBarRequest.setActionBarTitle(getString(R.string.checkin_tab));
    }

    @Override
    public void onDialogClick(int which, String tag) {
        // Only the positive button acts. The three tags are distinct, so at most one call is rerun
        // per click.
        if (which != DialogInterface.BUTTON_POSITIVE) {
            return;
        }

        if (DialogUtil.NET_ERROR_TAG.equals(tag)) {
            getShopRelatedInfo();
        }

        if (DIALOG_TAG_ADD.equals(tag)) {
            runAddFavoriteApi();
        }
        if (DIALOG_TAG_DEL.equals(tag)) {
            runDelFavoriteApi();
        }
    }

    /**
     * Shows or dismisses the shared progress indicator through ProgressManager, and does nothing
     * once the view is gone.
     */
    protected void progress(boolean isShow) {
        if (null == getView()) {
            return;
        }

        if (isShow) {
            ProgressManager.show(getActivity());
        } else {
            ProgressManager.dismiss();
        }
    }

}
