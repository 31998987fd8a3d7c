/*
 * Paged list. AfterViewes attaches a scroll listener and the adapter, then loads the first page.
 * Each load runs on the background task "GetWantHoldComment" and requests ITEM_COUNT_PER_PAGE
 * items starting at mCurrentPosition. getListResult then adds the items on the main thread and
 * advances the position. mIsLoading and mIsEnd decide whether a scroll starts a load, onSelectList
 * restarts from the first page, and a failed request offers a retry dialog.
 */
package hk.com.galdelin.android.app.fragment;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.adapter.WantHoldCommentAdapter;
import hk.com.galdelin.android.app.helper.MujiApiHelper;
import hk.com.galdelin.android.app.manager.ProgressManager;
import hk.com.galdelin.android.app.model.api.GetWantHoldCommentResponse;
import hk.com.galdelin.android.app.ui.AlertDialogFragment;
import hk.com.galdelin.android.app.ui.ListDialogFragment;
import hk.com.galdelin.android.app.util.DialogUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;
import org.springframework.http.ResponseEntity;

public class WantHoldCommentFragment extends Fragment implements ListDialogFragment.OnListDialogClickListener,
		AlertDialogFragment.OnAlertDialogClickListener {

	/**
	 * Page size, and also the end test: a page shorter than this marks the list as complete.
	 */
	static final int ITEM_COUNT_PER_PAGE = 10;

	@ViewById(R.id.want_hold_comment_list)
	ListView mList;

	@ViewById(R.id.want_hold_comment_layout_empty)
	View mEmptyView;

	/**
	 * Starts true so that scrolling cannot start a second load while the first one, begun in
	 * AfterViewes, is still running.
	 */
	boolean mIsLoading = true;

	boolean mIsEnd = false;

	/**
	 * 1-based start index, advanced by the page size on each successful load: 1, 11, 21, and so
	 * on.
	 */
	int mCurrentPosition = 1;

	@ViewById(R.id.want_hold_comment_layout_data_area)
	View mDataArea;

	@Bean
	WantHoldCommentAdapter mAdapter;

	@Bean
	MujiApiHelper mHelper;

	@AfterViews
	void AfterViewes() {

		// Load the next page once the end of the list becomes visible
		mList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Example: with the first visible item at 5, 6 items visible and 11 in total, 11
				// >= 11, so the end of the list is on screen.
				if (visibleItemCount + firstVisibleItem >= totalItemCount) {
					if (mIsLoading || mIsEnd) {
						return;
					}
					mIsLoading = true;
					getListData();
				}
			}
		});

		mList.setAdapter(mAdapter);
		mList.setEmptyView(mEmptyView);

		getListData();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels any task with the id that getListData uses, interrupting it if it is running.
		BackgroundExecutor.cancelAll("GetWantHoldComment", true);
	}

	@Background(id = "GetWantHoldComment")
	void getListData() {
		progress(true);
		ResponseEntity<GetWantHoldCommentResponse> res = mHelper.getWantHoldComment(
				mCurrentPosition, ITEM_COUNT_PER_PAGE);

		// With no response or no body, the retry dialog is shown and progress hidden. mIsLoading
		// stays true until a dialog button clears it or a retry succeeds.
		if (res == null || !res.hasBody()) {
			showErrDialog();
			progress(false);
			return;
		}
		getListResult(res.getBody());
	}

	@UiThread
	void getListResult(GetWantHoldCommentResponse res) {
		// This runs later on the main thread, and the view may be gone by then. In that case
		// nothing is updated, including mIsLoading.
		if (getView() == null) {
			return;
		}

		mDataArea.setVisibility(View.VISIBLE);
		if (res != null) {
			// Example: 7 items returned, and 7 < 10, so mIsEnd is set and later scrolls load
			// nothing. A full page of 10 keeps loading enabled.
			if (res.getJanList().size() < ITEM_COUNT_PER_PAGE) {
				mIsEnd = true;
			}
			mAdapter.refreshList(res.getJanList());
			mCurrentPosition = mCurrentPosition + ITEM_COUNT_PER_PAGE;
		} else {
			DialogUtil.showDialog(this, getString(R.string.error_api));
		}
		mIsLoading = false;
		progress(false);
	}

	@UiThread
	void showErrDialog() {
		if (getView() == null) {
			return;
		}
		DialogUtil.showNetworkErrorRetryDialog(this);
	}

	@Override
	public void onDialogClick(int which, String tag) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			// A retry reuses mCurrentPosition, so the same page is requested again; mIsLoading
			// stays true in the meantime.
			if (DialogUtil.NET_ERROR_TAG.equals(tag)) {
				getListData();
			}
			break;
		default:
			// A declined retry lets the next scroll to the end load the page.
			mIsLoading = false;
		}
	}

	@Override
	public void onSelectList(int position) {
		// Starts over from the first page. mIsLoading is set so that the scroll listener cannot
		// start another load on top of this one.
		mAdapter.clearList();
		mCurrentPosition = 1;
		mIsEnd = false;
		mIsLoading = true;
		getListData();
	}

	@UiThread
	void progress(boolean isShow) {
		// The shared progress indicator is skipped when the fragment's view is already gone.
		if (getView() == null) {
			return;
		}
		if (isShow) {
			ProgressManager.show(getActivity());
		} else {
			ProgressManager.dismiss();
		}
	}
}
