/*
 * Shows mileage records for either the current mileage year or the year before it, chosen by
 * isCurrentYear. afterViews sets up the host modal's buttons and the adapter and derives the year
 * from the account's mile expiry date. It then shows any cached response at once and requests
 * fresh data. A successful fresh response is cached and rendered through the same result methods.
 * toggleHistoryOfYear swaps in a new instance with the flag flipped, and onClick opens a help
 * page.
 */
package hk.com.galdelin.android.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.ListFragment;

import hk.com.galdelin.android.app.ModalActivity;
import hk.com.galdelin.android.app.ModalActivity_;
import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.adapter.MileHistoryAdapter;
import hk.com.galdelin.android.app.adapter.OldMileHistoryAdapter;
import hk.com.galdelin.android.app.helper.MujiApiHelper;
import hk.com.galdelin.android.app.manager.MujiAccountInfoManager;
import hk.com.galdelin.android.app.manager.ProgressManager;
import hk.com.galdelin.android.app.model.api.GetAccountInfoResponse;
import hk.com.galdelin.android.app.model.api.GetMileHistoryResponse;
import hk.com.galdelin.android.app.model.api.GetOldMileResponse;
import hk.com.galdelin.android.app.util.CommonUtil;
import hk.com.galdelin.android.app.util.DataSaveUtil;
import hk.com.galdelin.android.app.util.LogUtil;
import hk.com.galdelin.android.app.util.MujiPreference_;

import org.androidannotations.api.BackgroundExecutor;
import org.springframework.http.ResponseEntity;

public class MileHistoryFragment extends ListFragment implements View.OnClickListener {
    private static final String TAG = "MileHistoryFragment";
    private static final int PAGE_SIZE = 5;

    ListView listView;

    View mListTitle;
    
    TextView mileTitle;
    
    TextView yearMsgBtnView;
    
    View listEmptyView;

    /**
     * Defaults to the current year; toggleHistoryOfYear builds the other mode by passing the
     * flipped value to the builder.
     */
    boolean isCurrentYear = true;

    MileHistoryAdapter adapter;
    OldMileHistoryAdapter oldMileAdapter;

    MujiPreference_ pref;

    TextView mileTotalView;

    TextView mileInvalidTipView;

    TextView mileStageTipView;

    TextView mileAcceptRangeView;

    String mHistoryRecorderRange;

    MujiApiHelper apiHelper;

    MujiAccountInfoManager mMujiAccountInfoManager;

    private int pageNo = 1;
    
    /**
     * Holds the year taken from the mile expiry date. The current view uses it as is and the old
     * view uses the year before it.
     */
    private int mCurrentYear;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any background task queued under the id requestOldMile, interrupting it if it is
        // running, so that it does not outlive the fragment.
        BackgroundExecutor.cancelAll("requestOldMile", true);
    }

    void afterViews() {
        // The host must be a ModalActivity; the cast throws otherwise.
        ModalActivity modal = (ModalActivity) getActivity();
        // The old year view gets a back button and no right menu. The current year view gets a
        // close button and a help button handled by onClick.
        if (!isCurrentYear) {
            modal.setBackBtn();
            modal.setRightMenuViewText("");
            modal.setRightMenuViewListener(null);
            yearMsgBtnView.setVisibility(View.GONE);

            listView.setAdapter(oldMileAdapter);
            mileTitle.setText(this.getString(R.string.mile_history_before_year));
        } else {
            modal.setCloseBtn();
            modal.setRightMenuViewText(modal
					.getString(R.string.mile_history_help_btn));
            modal.setRightMenuViewListener(this);

            listView.setAdapter(adapter);
            mileTitle.setText(this.getString(R.string.mile_history_current_year));
        }
        GetAccountInfoResponse response = mMujiAccountInfoManager
                .getAccountInfoResponse();
        // Any spinner left from before is dismissed ahead of the early return, so a missing
        // account response leaves the lists empty with no progress showing.
        progress(false);
        if (response == null) {
            return;
        }

        // Parses the first four characters of the expiry date as the year; a shorter string, or a
        // non-digit among those characters, throws.
        mCurrentYear = Integer.parseInt(response.getMileExpireDate().substring(
                0, 4));
        if (isCurrentYear) {
	        // The cached response is shown first so the screen is filled before the request below
	        // returns.
	        GetMileHistoryResponse historyResponse = (GetMileHistoryResponse) DataSaveUtil
                    .objRead(getActivity(), DataSaveUtil.CACHE_KEY_GETMILEHISTORY);
	        if (historyResponse != null) {
                requestMileHistoryResult(historyResponse);
	        }
            // The account totals are shown as a baseline; a successful history response later
            // overwrites them with its own totals.
            requestCurrentYearMileResult(response.getTotalMile(),
                    response.getNextStageName(), response.getNextStageMile());
            requestMileHistory();
        } else {
        	 GetOldMileResponse oldresponse = (GetOldMileResponse) DataSaveUtil
                     .objRead(getActivity(), DataSaveUtil.CACHE_KEY_GETOLDMILE);
 	        if (oldresponse != null) {
 	        	requestOldMileResult(oldresponse);
 	        }
            requestOldMile();
        }
    }

    void requestMileHistory() {
        String startDate = this.getString(R.string.mile_history_start_time,
                mCurrentYear);
        String endTime = this.getString(R.string.mile_history_end_time,
                mCurrentYear);
        progress(true);
        ResponseEntity<GetMileHistoryResponse> res = apiHelper.getMileHistory(startDate, endTime, null, null);
		// No response or an empty body ends the request and dismisses the spinner with nothing
		// rendered.
		if( res==null || !res.hasBody() ) {
			LogUtil.d( "getMileHistory：没有返回数据" );
			progress(false);
			return;
		}
		GetMileHistoryResponse response = res.getBody();
		if (response != null) {
            // Only a successful body is cached, so an error response keeps the last good history.
            if (response.getResultCode() == 0) {
                DataSaveUtil.objWriter(getActivity(), response, DataSaveUtil.CACHE_KEY_GETMILEHISTORY);
            }
            requestMileHistoryResult(response);
        }
    }

    protected void requestMileHistoryResult(
            GetMileHistoryResponse historyResponse) {
        if (getView() != null) {

            // A non-zero result code only logs the code and message; the list and totals keep what
            // was shown before.
            if (historyResponse.getResultCode(getActivity()) == 0) {
                // appendData replaces the adapter's rows, so a fresh result after the cached one
                // shows each mile once.
                adapter.appendData(historyResponse.getMiles());

                // An empty mile list hides the list header and shows the empty view instead.
                if (historyResponse.getMiles().size() <= 0) {
                    mListTitle.setVisibility(View.GONE);
                    listEmptyView.setVisibility(View.VISIBLE);
                } else {
                    mListTitle.setVisibility(View.VISIBLE);
                    listEmptyView.setVisibility(View.GONE);
                }
                // The totals from this response replace those shown from the account info.
                requestCurrentYearMileResult(historyResponse.getTotalMile(),
                        historyResponse.getNextStageName(),
                        historyResponse.getNextStageMile());
            } else {
                LogUtil.e("ResultCode:" + historyResponse.getResultCode()
                        + "  errorMessage:"
                        + historyResponse.getErrorMessage());
            }
            progress(false);
        }
    }

    void requestOldMile() {
        progress(true);
        // Both the start and end year are the year before mCurrentYear, so a year value Y requests
        // the range Y-1 to Y-1.
        ResponseEntity<GetOldMileResponse> res = apiHelper.getOldMileDetail(mCurrentYear - 1, mCurrentYear - 1, null, null);
        if( res==null || !res.hasBody() ) {
			LogUtil.d( "getMileHistory：没有返回数据" );
			progress(false);
			return;
		}
		GetOldMileResponse response = res.getBody();
		if (response != null) {
            if (response.getResultCode() == 0) {
                DataSaveUtil.objWriter(getActivity(), response, DataSaveUtil.CACHE_KEY_GETOLDMILE);
            }
            requestOldMileResult(response);
        }
	}

    void requestOldMileResult(GetOldMileResponse oldMileResponse) {
        // Results are dropped when the fragment has no view or is not attached.
        if (getView() != null && isAdded()) {
            if (oldMileResponse.getResultCode(getActivity()) == 0) {
                mileTotalView.setText(CommonUtil.intFormat(oldMileResponse.getSum().intValue()));
                mileAcceptRangeView
                        .setText(String.format(mHistoryRecorderRange,
                                mCurrentYear - 1, mCurrentYear - 1));
                oldMileAdapter.appendOldData(oldMileResponse.getMiles());
                // Unlike the current year path, an empty list here only hides the header and
                // leaves the empty view as it is.
                if (oldMileResponse.getMiles().size() <= 0) {
                    mListTitle.setVisibility(View.GONE);
                } else {
                    mListTitle.setVisibility(View.VISIBLE);
                }
            } else {
                LogUtil.e("ResultCode:" + oldMileResponse.getResultCode()
                        + "  errorMessage:"
                        + oldMileResponse.getErrorMessage());
            }
            progress(false);
        }
    }

    protected void requestCurrentYearMileResult(Float totalMile, String nextStageName,
            Float nextStageMile) {
        // totalMile must be non-null. intValue truncates, so 12.9 shows as 12.
        mileTotalView.setText(CommonUtil.intFormat(totalMile.intValue()));
        mileAcceptRangeView.setText(String.format(mHistoryRecorderRange,
                mCurrentYear, mCurrentYear));
        // The next stage hint is shown only when both the name and the mile are present; otherwise
        // its visibility is left unchanged.
        if (nextStageName != null && nextStageMile != null) {
            mileStageTipView.setVisibility(View.VISIBLE);
            mileStageTipView.setText(String.format(
                    getString(R.string.mile_history_next_stage_hint),
                    nextStageName,
                    CommonUtil.intFormat(nextStageMile.intValue())));
        }
        // The invalid tip, formatted with the year, appears only for a positive total; otherwise
        // it is left as it is.
        if (totalMile > 0) {
            String text = getString(R.string.mile_invalid_tip, mCurrentYear);
            mileInvalidTipView.setText(text);
            mileInvalidTipView.setVisibility(View.VISIBLE);
        }
    }

    void toggleHistoryOfYear() {
        // Switch between the current year's and the previous year's history
        MileHistoryFragment fragment = MileHistoryFragment_.builder().isCurrentYear(!isCurrentYear).build();
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Slide directions are mirrored between the two modes, so moving to the old year and
        // moving back animate in opposite directions.
        if (!isCurrentYear) {
            ft.setCustomAnimations(R.anim.slide_in_right,
                    R.anim.slide_out_right, R.anim.slide_in_left,
                    R.anim.slide_out_left);
        } else {
            ft.setCustomAnimations(R.anim.slide_in_left,
                    R.anim.slide_out_left, R.anim.slide_in_right,
                    R.anim.slide_out_right);
        }

        // Adding the transaction to the back stack lets Back return to the replaced year view.
        ft.addToBackStack(null);

        ft.replace(R.id.content, fragment).commit();
    }

    @Override
    public void onClick(View v) {
        String linkUrl = "";
        // The help page language follows the stored English preference.
        if (pref.isUsingEnglish().get()) {
            linkUrl = "https://www.store.example/hk-en/passport/mile_info/mailshoppingpoint.html";
        } else {
            linkUrl = "https://www.store.example/hk/passport/mile_info/mailshoppingpoint.html";
        }

        ModalActivity_.intent(getActivity())
                .fragmentClass(InfoWebViewFragment_.class).url(linkUrl)
                .modalTitle(getString(R.string.mile_history_help)).start();

    }

    protected void progress(boolean isShow) {
        // Skipped when the view is gone, so results that arrive later do not touch the spinner.
        if (getView() != null) {
            if (isShow) {
                ProgressManager.show(getActivity());
            } else {
                ProgressManager.dismiss();
            }
        }
    }

    // Returning null lets the subclass inflate the fragment's own layout
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }
}
