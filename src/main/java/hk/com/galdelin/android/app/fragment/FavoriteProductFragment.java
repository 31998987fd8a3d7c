/*
 * The load is split into two steps: getListData makes the request and getListResult updates the
 * views. afterViews sets the adapter and the row handler, then starts the first load through
 * refreshFavoriteList.
 */
package hk.com.galdelin.android.app.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import hk.com.galdelin.android.app.adapter.FavoriteProductAdapter;
import hk.com.galdelin.android.app.helper.MujiApiHelper;
import hk.com.galdelin.android.app.manager.SceneManager_;
import hk.com.galdelin.android.app.model.api.GetFavoriteProductListResponse;
import hk.com.galdelin.android.app.util.DialogUtil;

import org.springframework.http.ResponseEntity;

import hk.com.galdelin.android.app.R;

/**
 * The favourites tab's product list (getFavoriteProductList). A row opens the item in the tab;
 * the list is read again each time the view is made, so an item unmarked there is gone on return.
 */
public class FavoriteProductFragment extends Fragment {

    ListView mListView;
    View mEmptyView;

    MujiApiHelper mApiHelper;
    FavoriteProductAdapter mAdapter;

    void afterViews() {
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's JAN code comes from the adapter at the tapped position, and the detail
                // opens in favorite_container with the same tab index, 3, that the store switch
                // uses.
                SceneManager_.getInstance_(getActivity()).sceneTransaction(ItemDetailFragment_.builder()
                        .sJanCode(mAdapter.getjanCodeofItem(position)).from(3).build(), 3, R.id.favorite_container);
            }
        });
        refreshFavoriteList();
    }

    public void refreshFavoriteList() {
        // A call made while there is no view does nothing; afterViews calls this again once the
        // view exists.
        if (getView() != null) {
            getListData();
        }
    }

    void storeSwitchClicked() {
        SceneManager_.getInstance_(getActivity()).sceneTransactionWithoutBack(
                FavoriteStoreFragment_.builder().build(), 3, R.id.favorite_container);
    }

    void getListData() {
        // A missing response, or one without a body, is passed on as null, which getListResult
        // treats as a network failure.
        ResponseEntity<GetFavoriteProductListResponse> response = mApiHelper.getFavoriteProductList(null, null, null, getActivity());
        getListResult(response == null || !response.hasBody() ? null : response.getBody());
    }

    /**
     * A null response (no answer from the server) shows the network error dialog.
     */
    void getListResult(GetFavoriteProductListResponse response) {
        // The answer can arrive after the view is destroyed; returning here keeps it from touching
        // released views.
        if (getView() == null) {
            return;
        }
        if (response == null) {
            DialogUtil.showNetworkErrorDialog(this);
            return;
        }
        // A nonzero result code leaves the list and the empty text as they were.
        if (response.getResultCode(getActivity()) != 0) {
            return;
        }
        // The adapter is reset with setEmpty before the new items go in, and notifyDataSetChanged
        // then redraws the list.
        mAdapter.setEmpty();
        mAdapter.setData(response.getItems());
        mAdapter.notifyDataSetChanged();
        mEmptyView.setVisibility(response.getItems().isEmpty() ? View.VISIBLE : View.GONE);
    }
}
