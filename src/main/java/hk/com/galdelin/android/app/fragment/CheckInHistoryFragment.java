package hk.com.galdelin.android.app.fragment;

import android.view.View;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import hk.com.galdelin.android.app.adapter.CheckingHistoryAdapter;
import hk.com.galdelin.android.app.helper.MujiApiHelper;
import hk.com.galdelin.android.app.manager.ProgressManager;
import hk.com.galdelin.android.app.model.api.GetCheckInHistoryResponse;

import org.springframework.http.ResponseEntity;

/**
 * The member's stamps: one cell per check-in (stamp, shop, date and time), newest first, three to
 * a row. Opened from the check-in tab's stamp item.
 */
public class CheckInHistoryFragment extends Fragment {

    /**
     * Passed as the start and count arguments of getCheckInHistory in a single call; nothing here
     * requests a further page.
     */
    private static final int HISTORY_START = 1;
    private static final int HISTORY_COUNT = 100;

    GridView mHistoryGridView;

    View mEmptyView;

    MujiApiHelper mApiHelper;

    CheckingHistoryAdapter mHistoryAdapter;

    /**
     * The adapter and empty view are set before the load starts. This runs once per created view,
     * so the history reloads each time the view is rebuilt.
     */
    void afterViews() {
        mHistoryGridView.setAdapter(mHistoryAdapter);
        mHistoryGridView.setEmptyView(mEmptyView);
        getHistoryListData();
    }

    void getHistoryListData() {
        // progress, the request and setResult run in order on the calling thread, and the request
        // blocks until it returns.
        progress(true);
        ResponseEntity<GetCheckInHistoryResponse> responseEntity = mApiHelper.getCheckInHistory(
                HISTORY_START, HISTORY_COUNT);
        progress(false);
        // A null entity from the helper becomes a null response, which setResult shows as empty.
        setResult(responseEntity == null ? null : responseEntity.getBody());
    }

    void setResult(GetCheckInHistoryResponse response) {
        // The view may be gone by the time the answer arrives, and the result is then dropped.
        if (getView() == null) {
            return;
        }
        // Only result code 0 with a non-null list fills the grid; a null response, a code of 1 or
        // a missing list all end in setEmpty.
        if (response != null && response.getResultCode(getActivity()) == 0
                && response.getCheckIn() != null) {
            mHistoryAdapter.refreshList(response.getCheckIn());
        } else {
            mHistoryAdapter.setEmpty();
        }
    }

    protected void progress(boolean isShow) {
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
