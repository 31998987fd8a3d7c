/*
 * Loads the notices once the view exists. afterViews sets the adapter, shows the progress
 * indicator and calls getListData. getListData hides the indicator and passes the body, or null
 * when there is none, to getListResult. On a zero result code, getListResult fills the list, sets
 * the empty view and resets the notice count.
 */
package hk.com.galdelin.android.app.fragment;

import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import hk.com.galdelin.android.app.adapter.NotificationAdapter;
import hk.com.galdelin.android.app.helper.MujiApiHelper;
import hk.com.galdelin.android.app.manager.MujiStatusOfStartUpManager;
import hk.com.galdelin.android.app.manager.ProgressManager;
import hk.com.galdelin.android.app.model.api.GetNotificationListResponse;
import hk.com.galdelin.android.app.util.DialogUtil;
import hk.com.galdelin.android.app.util.MujiPreference_;

import org.springframework.http.ResponseEntity;

/**
 * The notices from getNotificationList, or the empty text when there are none. Seeing the list
 * clears the notice badge.
 */
public class NotificationFragment extends Fragment {

    ListView mNotificationListView;
    View mEmptyView;

    MujiApiHelper mApiHelper;
    MujiStatusOfStartUpManager statusOfStartUpManager;
    NotificationAdapter mNotificationAdapter;
    MujiPreference_ mujiPreference;

    void afterViews() {
        mNotificationListView.setAdapter(mNotificationAdapter);
        progress(true);
        getListData();
    }

    void getListData() {
        // Asks the server for the notices; the answer is handled only after the progress indicator
        // is dismissed.
        ResponseEntity<GetNotificationListResponse> response = mApiHelper.getNotificationList();
        progress(false);
        // A null response, or one without a body, is passed on as null, which getListResult shows
        // as a network error.
        getListResult(response == null || !response.hasBody() ? null : response.getBody());
    }

    /**
     * A null response (no answer from the server) shows the network error dialog.
     */
    void getListResult(GetNotificationListResponse response) {
        // The view can be gone by the time the answer arrives; nothing is shown then.
        if (getView() == null) {
            return;
        }
        if (response == null) {
            DialogUtil.showNetworkErrorDialog(this);
            return;
        }
        // A nonzero code returns without a dialog, leaving the list and the empty view as they
        // were.
        if (response.getResultCode(getActivity()) != 0) {
            return;
        }
        mNotificationAdapter.refreshList(response.getNews());
        // The empty view shows only when the server returns zero notices.
        mEmptyView.setVisibility(response.getNews().isEmpty() ? View.VISIBLE : View.GONE);
        // Reached only on result code 0, so a failed load leaves the notice count as it was.
        statusOfStartUpManager.resetNotificationCount();
    }

    protected void progress(boolean isShow) {
        // Skips the progress indicator once the fragment has no activity.
        if (getActivity() == null) {
            return;
        }
        if (isShow) {
            ProgressManager.show(getActivity());
        } else {
            ProgressManager.dismiss();
        }
    }
}
