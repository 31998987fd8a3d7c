/*
 * Lists comments about one product, identified by jan: the user's own comments, plus other users'
 * comments in the total mode, with a continue control that loads the next page. Each fetch asks
 * mMujiApiHelper for ITEM_COUNT comments starting at mCurrentPosition, in the mode set by
 * autherFlag. getResultList appends the results to the adapters and advances the position by
 * ITEM_COUNT_PER_PAGE. onResume resets the position and the adapters and fetches the first page
 * again. A missing response body raises a retry dialog, and onDialogClick answers it by fetching
 * again.
 */
package hk.com.galdelin.android.app.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import hk.com.galdelin.android.app.ModalActivity_;
import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.adapter.MineCommentListAdapter;
import hk.com.galdelin.android.app.adapter.OtherCommentListAdapter;
import hk.com.galdelin.android.app.helper.MujiApiHelper;
import hk.com.galdelin.android.app.manager.ProgressManager;
import hk.com.galdelin.android.app.model.api.GetCommentListResponse;
import hk.com.galdelin.android.app.ui.AlertDialogFragment;
import hk.com.galdelin.android.app.ui.aspect.VolleyAspect;
import hk.com.galdelin.android.app.util.DialogUtil;
import hk.com.galdelin.android.app.view.MeasuredListView;

import org.androidannotations.api.BackgroundExecutor;
import org.springframework.http.ResponseEntity;

public class CommentListFragment extends Fragment implements AlertDialogFragment.OnAlertDialogClickListener {

	private final static String TAG = "CommentListFragment";
	/**
	 * ITEM_COUNT is how many comments a request asks for, and ITEM_COUNT_PER_PAGE is how far
	 * mCurrentPosition moves after a successful page. Both are 5, so pages start at positions 1,
	 * 6, 11 and so on.
	 */
	private static int ITEM_COUNT = 5;
	private static int ITEM_COUNT_PER_PAGE = 5;
	/**
	 * Values passed as autherFlag to getCommentList. getResultList handles 3, which fills both
	 * lists, and 1, which fills the user's own comments only.
	 */
	public static final int AUTHER_FLAG_MINE = 1;
	public static final int AUTHER_FLAG_OTHER = 2;
	public static final int AUTHER_FLAG_TOTAL = 3;

	private ImageLoader mImageLoader;

	VolleyAspect mVolleyAspect;

	MeasuredListView mMineCommentList;
	MeasuredListView mOtherCommentList;
	NetworkImageView mItemImage;
	TextView mItemText;
	TextView mEmptyText;
	TextView mOtherCommentContinue;
	TextView mIntentButton;

	MineCommentListAdapter mMineCommentListAdapter;
	OtherCommentListAdapter mOtherCommentListAdapter;

	String jan;
	String productImgUrl;
	String titleName;

	/**
	 * When true, forces own-comments mode and hides the intent button.
	 */
	boolean commentLinkFlag;

	int autherFlag;

	/**
	 * 1-based position of the next page to request.
	 */
	private int mCurrentPosition = 1;

	MujiApiHelper mMujiApiHelper;

	void afterViews() {

		// A zero autherFlag means unset and becomes AUTHER_FLAG_TOTAL. This default is applied
		// first so that commentLinkFlag can still override it to AUTHER_FLAG_MINE.
		if (autherFlag == 0) {
			autherFlag = AUTHER_FLAG_TOTAL;
		}
		
		if (commentLinkFlag){
			autherFlag = AUTHER_FLAG_MINE;
		}
		
		// ImageLoader
		mImageLoader = mVolleyAspect.getImageLoader();
		mMineCommentList.setAdapter(mMineCommentListAdapter);
		mOtherCommentList.setAdapter(mOtherCommentListAdapter);
		if (commentLinkFlag){
			mIntentButton.setVisibility(View.GONE);
		}
	}
	
	void getListData() {
		// The request runs on the calling thread. On a missing body, the retry dialog is shown and
		// the progress is dismissed here; otherwise getResultList dismisses it.
		progress(true);
		ResponseEntity<GetCommentListResponse> response = mMujiApiHelper.getCommentList(jan,
				mCurrentPosition, ITEM_COUNT, autherFlag);
		if (response == null || !response.hasBody()) {
			DialogUtil.showNetworkErrorRetryDialog(this);
			progress(false);
		} else {
			getResultList(response.getBody());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels background tasks registered under TAG, interrupting any that are still running,
		// so none outlive the fragment.
		BackgroundExecutor.cancelAll(TAG, true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resuming restarts from the first page, shows "continue" again and clears both adapters,
		// so returning to the screen refetches instead of appending duplicates.
		mCurrentPosition = 1;
		mOtherCommentContinue.setVisibility(View.VISIBLE);
		mOtherCommentListAdapter.clear();
		mMineCommentListAdapter.clear();
		getListData();
	}

	void getResultList(GetCommentListResponse result) {
		// Once the view is gone, skips every update, including dismissing the progress indicator.
		if (getView() == null) {
			return;
		}
		if (result != null && result.getResultCode(getActivity()) == 0) {
			mItemImage.setImageUrl(result.getItemImgUrl(), mImageLoader);
			mItemText.setText(result.getItemName());
			if (autherFlag == AUTHER_FLAG_TOTAL) {
				// Hides "continue" when this page reaches the total or came back short. Example:
				// with a total of 12, the pages at 1 and 6 return 5 hits each, and the page at 11
				// returns 2, which hides it; with a total of 10 the page at 6 hides it.
				if (mCurrentPosition + ITEM_COUNT_PER_PAGE > result.getTotalCount() || result.getHitCount() < ITEM_COUNT_PER_PAGE){
					mOtherCommentContinue.setVisibility(View.GONE);
				}
				mMineCommentListAdapter.appendData(result, jan, productImgUrl, titleName);
				mOtherCommentListAdapter.appendData(result.getOtherCommentList());
			} else if (autherFlag == AUTHER_FLAG_MINE) {
				// Own-comments mode has no paging, so continue and the intent button are hidden on
				// every result.
				mOtherCommentContinue.setVisibility(View.GONE);
				mIntentButton.setVisibility(View.GONE);
				mMineCommentListAdapter.appendData(result, jan, productImgUrl, titleName);
			}
			// Advances only after a successful result, so a failed page is requested again from
			// the same position.
			mCurrentPosition += ITEM_COUNT_PER_PAGE;
		} else {
			DialogUtil.showDialog(this, getString(R.string.error_api));
		}
		progress(false);
	}
	
	void intentWantHoldCommentClicked() {
		ModalActivity_
		.intent(getActivity())
		.fragmentClass(WantHoldCommentFragment_.class)
		.modalTitle(getString(R.string.want_hold_comment_history))
		.start();
	}
	
	void otherCommentContinueClicked() {
		getListData();
	}

	@Override
	public void onDialogClick(int which, String tag) {
		// Only the network error dialog's retry fetches again; the API error dialog just closes.
		if (which == DialogInterface.BUTTON_POSITIVE && DialogUtil.NET_ERROR_TAG.equals(tag)) {
			getListData();
		}		
	}
	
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
