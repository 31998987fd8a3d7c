/*
 * Paging state is shared by the sort dialog, the scroll listener, getListData and getListResult:
 * mIsLoading, mIsEnd, mCurrentPosition and mSortKey. Picking a sort clears the list and starts
 * again from position 1 with the new key. Scrolling to the end asks for the next page unless a
 * request is running or a short page has arrived. Tapping an item opens its detail page in the
 * same modal.
 */
package hk.com.galdelin.android.app.fragment;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import hk.com.galdelin.android.app.ModalActivity;
import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.adapter.PurchaseHistoryAdapter;
import hk.com.galdelin.android.app.helper.MujiApiHelper;
import hk.com.galdelin.android.app.manager.ProgressManager;
import hk.com.galdelin.android.app.manager.SceneManager_;
import hk.com.galdelin.android.app.model.api.GetPurchaseHistoryResponse;
import hk.com.galdelin.android.app.model.api.PurchaseItem;
import hk.com.galdelin.android.app.util.DialogUtil;

import org.androidannotations.api.BackgroundExecutor;
import org.springframework.http.ResponseEntity;

/**
 * The member's purchases, ITEM_COUNT_PER_PAGE at a time as the user scrolls, in the order picked
 * from the sort menu (the modal's right-hand button; the pick is sent as its index). Runs in
 * ModalActivity.
 */
public class PurchaseHistoryFragment extends Fragment {

    static final int ITEM_COUNT_PER_PAGE = 10;

    ListView mPurchaseHistoryArea;
    View mEmptyView;
    View mDataArea;
    TextView mPurchaseHistoryTopTextView;

    String mPurchaseHistoryHeaderTextTop;
    /**
     * The labels of the sort dialog; the index of the chosen label becomes mSortKey.
     */
    String[] mSorts;

    PurchaseHistoryAdapter mPurchaseHistoryAdapter;
    MujiApiHelper mApiHelper;

    /** Starts true so scroll callbacks before the first page arrives start no second request. */
    private boolean mIsLoading = true;
    private boolean mIsEnd = false;
    private int mCurrentPosition = 1;
    /**
     * Null until a sort is picked, and passed as it is to getPurchaseHistory.
     */
    private String mSortKey;

    void afterViews() {
        // The cast needs the host to be a ModalActivity.
        ModalActivity modal = (ModalActivity) getActivity();
        modal.setRightMenuViewText(getString(R.string.purchase_history_sort));
        modal.setRightMenuViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showListDialog(getActivity(), null, mSorts, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // For example, picking the third entry sends "2".
                        mSortKey = String.valueOf(which);
                        // Clearing the list and resetting the position and end flag makes the next
                        // answer start a fresh list.
                        mPurchaseHistoryAdapter.clearList();
                        mCurrentPosition = 1;
                        mIsEnd = false;
                        // Set before the request so scroll callbacks on the emptied list start no
                        // parallel one.
                        mIsLoading = true;
                        getListData();
                        dialog.dismiss();
                    }
                }, true);
            }
        });

        mPurchaseHistoryTopTextView.setText(mPurchaseHistoryHeaderTextTop);
        mPurchaseHistoryArea.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // Loads the next page once the end of the list is in sight, one request at a time.
                if (visibleItemCount + firstVisibleItem >= totalItemCount) {
                    if (mIsLoading || mIsEnd) {
                        return;
                    }
                    mIsLoading = true;
                    getListData();
                }
            }
        });
        mPurchaseHistoryArea.setAdapter(mPurchaseHistoryAdapter);
        // The empty view shows whenever the adapter is empty, including before the first answer.
        mPurchaseHistoryArea.setEmptyView(mEmptyView);

        getListData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any background task with id GetPurchaseHistory, interrupting it if it is running.
        BackgroundExecutor.cancelAll("GetPurchaseHistory", true);
    }

    /**
     * Opens the item's page here in the modal (from -1).
     */
    void listItemClicked(PurchaseItem item) {
        SceneManager_.getInstance_(getActivity()).sceneTransaction(getActivity(),
                ItemDetailFragment_.builder().sJanCode(item.getJan()).from(-1).build());
    }

    void getListData() {
        progress(true);
        ResponseEntity<GetPurchaseHistoryResponse> response =
                mApiHelper.getPurchaseHistory(mCurrentPosition, ITEM_COUNT_PER_PAGE, mSortKey);
        // No response or no body is passed on as null.
        getListResult(response == null || !response.hasBody() ? null : response.getBody());
    }

    /**
     * A null result (no answer from the server) shows the network error dialog.
     */
    void getListResult(GetPurchaseHistoryResponse result) {
        if (getView() == null) {
            return;
        }
        if (result == null) {
            // After a network error the loading flag is still cleared below, so the next scroll to
            // the end retries the same page.
            DialogUtil.showNetworkErrorDialog(this);
        } else if (result.getResultCode(getActivity()) == 0) {
            // The data area is shown only after a successful answer.
            mDataArea.setVisibility(View.VISIBLE);
            // A short page marks the end.
            if (result.getItems().size() < ITEM_COUNT_PER_PAGE) {
                mIsEnd = true;
            }
            mPurchaseHistoryAdapter.refreshList(result.getItems());
            // The position moves on by one page, e.g. 1, then 11, then 21.
            mCurrentPosition = mCurrentPosition + ITEM_COUNT_PER_PAGE;
        }
        mIsLoading = false;
        progress(false);
    }

    protected void progress(boolean isShow) {
        // Skipped once the view is gone.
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
