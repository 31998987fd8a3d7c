/*
 * Final subclass that gives ItemStockShopAdapter its context, creates its empty list, and makes
 * refreshList run on the UI thread. Callers on any thread can call refreshList; the work is handed
 * to UiThreadExecutor, and the parent method then swaps the list and notifies the view.
 */
package hk.com.galdelin.android.app.adapter;

import android.content.Context;

import hk.com.galdelin.android.app.model.api.ShopStock;

import java.util.List;

import org.androidannotations.api.UiThreadExecutor;

public final class ItemStockShopAdapter_
    extends ItemStockShopAdapter
{

    private Context context_;
    private Object rootFragment_;

    private ItemStockShopAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private ItemStockShopAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static ItemStockShopAdapter_ getInstance_(Context context) {
        return new ItemStockShopAdapter_(context);
    }

    public static ItemStockShopAdapter_ getInstance_(Context context, Object rootFragment) {
        return new ItemStockShopAdapter_(context, rootFragment);
    }

    private void init_() {
        mContext = context_;
        initAdapter();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void refreshList(final List<ShopStock> displayShopList) {
        // The zero delay asks for no wait, and the list parameter is final so the Runnable can
        // capture it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ItemStockShopAdapter_.super.refreshList(displayShopList);
            }

        }
        , 0L);
    }

}
