/*
 * Shows the stock list for one item. afterViews fills the name and price labels, attaches the
 * adapter and empty view, then calls getListData. getListData fetches stock for janCode. A null or
 * bodiless reply hides progress and raises a retry dialog; otherwise getListResult filters the
 * shops into the adapter and hides progress. A positive click on that dialog calls getListData
 * again, and onDestroy cancels background tasks tagged TAG.
 */
package hk.com.galdelin.android.app.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.adapter.ItemStockShopAdapter;
import hk.com.galdelin.android.app.helper.MujiApiHelper;
import hk.com.galdelin.android.app.manager.ProgressManager;
import hk.com.galdelin.android.app.model.api.GetStockInfoResponse;
import hk.com.galdelin.android.app.model.api.JanItem;
import hk.com.galdelin.android.app.model.api.ShopStock;
import hk.com.galdelin.android.app.observer.ActionBarRequest;
import hk.com.galdelin.android.app.ui.AlertDialogFragment;
import hk.com.galdelin.android.app.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.springframework.http.ResponseEntity;

/**
 * The shops that hold an item in stock (getStockInfo), under the item's name and price. Shops the
 * local shop table doesn't know and shops without stock are left out.
 */
public class ItemStockShopFragment extends Fragment implements AlertDialogFragment.OnAlertDialogClickListener {

    /**
     * Task id for background work; onDestroy cancels every task carrying this id.
     */
    static final String TAG = "ItemStockShopFragment";

    String janCode;
    String itemName;
    String price;
    JanItem currentItem;
    int from;

    TextView mItemNameText;
    TextView mPriceText;
    ListView mShopList;
    View mEmptyView;

    ItemStockShopAdapter mAdapter;
    MujiApiHelper mHelper;

    private ActionBarRequest mActionBarRequest;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement ActionBarRequest.
        mActionBarRequest = (ActionBarRequest) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        mActionBarRequest.setActionBarTitle(getString(R.string.product_stock_shop_all_show));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing true also interrupts a task already running, so a stock request in flight is
        // asked to stop along with the fragment.
        BackgroundExecutor.cancelAll(TAG, true);
    }

    void afterViews() {
        mItemNameText.setText(itemName);
        mPriceText.setText(price);
        mShopList.setAdapter(mAdapter);
        // The empty view shows whenever the adapter has no rows, both before the first result and
        // when every shop is filtered out.
        mShopList.setEmptyView(mEmptyView);
        getListData();
    }

    void getListData() {
        progress(true);
        // The call returns its result directly, so this method has to run off the main thread.
        ResponseEntity<GetStockInfoResponse> response = mHelper.getStockInfo(janCode);
        if (response == null || !response.hasBody()) {
            progress(false);
            errorAlert();
            return;
        }
        getListResult(response.getBody());
    }

    void getListResult(GetStockInfoResponse response) {
        // A result that arrives after the view is gone is dropped.
        if (getView() == null) {
            return;
        }
        // Example: result code 0 with three entries, one STOCK_NON and one with a null shop, gives
        // the adapter one row. A non-zero code or a null list leaves the current rows as they are.
        if (response.getResultCode(getActivity()) == 0 && response.getShops() != null) {
            List<ShopStock> shops = new ArrayList<ShopStock>();
            for (ShopStock stock : response.getShops()) {
                if (stock.getStockInt() != ShopStock.STOCK_NON && stock.getShop() != null) {
                    shops.add(stock);
                }
            }
            mAdapter.refreshList(shops);
        }
        progress(false);
    }

    void errorAlert() {
        if (getView() == null) {
            return;
        }
        DialogUtil.showNetworkErrorRetryDialog(this);
    }

    @Override
    public void onDialogClick(int which, String tag) {
        // Only the positive button of the network-error dialog retries; other buttons and dialog
        // tags are ignored.
        if (which == DialogInterface.BUTTON_POSITIVE && DialogUtil.NET_ERROR_TAG.equals(tag)) {
            getListData();
        }
    }

    protected void progress(boolean show) {
        // Without a view, nothing is shown or dismissed.
        if (getView() == null) {
            return;
        }
        if (show) {
            ProgressManager.show(getActivity());
        } else {
            ProgressManager.dismiss();
        }
    }
}
