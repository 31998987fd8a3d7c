/*
 * afterViews sets the adapter and the row handler, then starts the first load through
 * refreshFavoriteList. Each refresh first gives the adapter the device location; the request then
 * runs in getListData, and getListResult updates the list.
 */
package hk.com.galdelin.android.app.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.adapter.FavoriteStoreAdapter;
import hk.com.galdelin.android.app.helper.MujiApiHelper;
import hk.com.galdelin.android.app.helper.map.MapUtil;
import hk.com.galdelin.android.app.manager.SceneManager_;
import hk.com.galdelin.android.app.model.api.GetFavoriteStoreListResponse;
import hk.com.galdelin.android.app.util.DialogUtil;

import org.springframework.http.ResponseEntity;

/**
 * The favourites tab's store list (getFavoriteStoreList), each store with its distance from the
 * device. A row opens the store's detail in the tab.
 */
public class FavoriteStoreFragment extends Fragment {

    ListView mListView;
    View mEmptyView;

    MujiApiHelper mApiHelper;
    FavoriteStoreAdapter mAdapter;

    void afterViews() {
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The shop ID is read from the adapter item at the tapped position. The detail
                // opens in favorite_container with tab index 3, the same index the product switch
                // uses.
                SceneManager_.getInstance_(getActivity()).sceneTransaction(StoreDetailFragment_.builder()
                        .shopId(mAdapter.getItem(position).getShop().getShopId()).from(3).build(), 3, R.id.favorite_container);
            }
        });
        refreshFavoriteList();
    }

    public void refreshFavoriteList() {
        if (getView() != null) {
            // The location is set on the calling thread before the request, so the adapter already
            // has it when updateData runs on the new shops.
            mAdapter.setLocation(MapUtil.getLocationByRule(getActivity(), null));
            getListData();
        }
    }

    void productSwitchClicked() {
        SceneManager_.getInstance_(getActivity()).sceneTransactionWithoutBack(
                FavoriteProductFragment_.builder().build(), 3, R.id.favorite_container);
    }

    void getListData() {
        ResponseEntity<GetFavoriteStoreListResponse> response = mApiHelper.getFavoriteStoreList(null, null, null);
        // An absent response, or one with no body, becomes null, which the handler takes as a
        // network failure.
        getListResult(response == null || !response.hasBody() ? null : response.getBody());
    }

    /**
     * A null response (no answer from the server) shows the network error dialog.
     */
    void getListResult(GetFavoriteStoreListResponse response) {
        // The view may be gone by the time the answer comes back.
        if (getView() == null) {
            return;
        }
        if (response == null) {
            DialogUtil.showNetworkErrorDialog(this);
            return;
        }
        if (response.getResultCode(getActivity()) != 0) {
            return;
        }
        mAdapter.setEmpty();
        mAdapter.setData(response.getShops());
        mAdapter.updateData();
        // Emptiness is read from the adapter count after updateData, not from the shop list
        // itself.
        mEmptyView.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
