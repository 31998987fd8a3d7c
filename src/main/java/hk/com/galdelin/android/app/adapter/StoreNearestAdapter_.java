/*
 * Wires the base adapter from a Context. Both factories store the context and run init_, which
 * sets mContext and starts an empty list. refreshList is overridden to post the base update to the
 * UI thread.
 */
package hk.com.galdelin.android.app.adapter;

import android.content.Context;

import hk.com.galdelin.android.app.model.DisplayShop;

import java.util.List;

import org.androidannotations.api.UiThreadExecutor;

public final class StoreNearestAdapter_ extends StoreNearestAdapter {
    private Context context_;
    private Object rootFragment_;

    private StoreNearestAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private StoreNearestAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static StoreNearestAdapter_ getInstance_(Context context) {
        return new StoreNearestAdapter_(context);
    }

    public static StoreNearestAdapter_ getInstance_(Context context, Object rootFragment) {
        return new StoreNearestAdapter_(context, rootFragment);
    }

    /**
     * mContext must be set before any getView call, since new rows are built from it.
     */
    private void init_() {
        mContext = context_;
        initAdapter();
    }

    /**
     * A rebind also swaps in a new empty list through initAdapter, without notifying the view.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void refreshList(final List<DisplayShop> displayShopList) {
        // The update is posted with a delay of 0, so the list swap and notify happen on the UI
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                StoreNearestAdapter_.super.refreshList(displayShopList);
            }
        }, 0L);
    }
}
