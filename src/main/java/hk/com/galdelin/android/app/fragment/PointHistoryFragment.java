/*
 * Loads the member's point history. afterViews binds the list and shows any cached response;
 * getListData then fetches a fresh one, writes it to the cache and passes it to getListResult,
 * which fills the adapter.
 */
package hk.com.galdelin.android.app.fragment;

import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import hk.com.galdelin.android.app.adapter.PointHistoryAdapter;
import hk.com.galdelin.android.app.helper.MujiApiHelper;
import hk.com.galdelin.android.app.manager.ProgressManager;
import hk.com.galdelin.android.app.model.api.GetPointHistoryResponse;
import hk.com.galdelin.android.app.util.DataSaveUtil;

import org.springframework.http.ResponseEntity;

/**
 * The member's usable points by expiry date, then the point history. The last list read is shown
 * first and replaced when the server answers.
 */
public class PointHistoryFragment extends Fragment {

    ListView mList;
    View mEmptyView;

    PointHistoryAdapter mAdapter;
    MujiApiHelper mApiHelper;

    void afterViews() {
        mList.setAdapter(mAdapter);
        mList.setEmptyView(mEmptyView);
        // The cached copy, if any, goes to the list before the request starts.
        GetPointHistoryResponse cached = (GetPointHistoryResponse) DataSaveUtil.objRead(getActivity(),
                DataSaveUtil.CACHE_KEY_GETPOINTHISTORY);
        if (cached != null) {
            getListResult(cached);
        }
        progress(true);
        getListData();
    }

    void getListData() {
        ResponseEntity<GetPointHistoryResponse> response = mApiHelper.getPointHistory();
        // With no answer the cached list stays and only the spinner is hidden; the cache is
        // overwritten only by a response that has a body.
        if (response == null || !response.hasBody()) {
            progress(false);
            return;
        }
        DataSaveUtil.objWriter(getActivity(), response.getBody(), DataSaveUtil.CACHE_KEY_GETPOINTHISTORY);
        getListResult(response.getBody());
    }

    void getListResult(GetPointHistoryResponse response) {
        // The view may be gone by the time the response arrives.
        if (getView() == null) {
            return;
        }
        // A non-zero result code leaves the list untouched but still hides the spinner.
        if (response.getResultCode(getActivity()) == 0) {
            mAdapter.appendItems(response.getPoints(), response.getHistoryPoints());
        }
        progress(false);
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
