/*
 * Creates PurchaseHistoryAdapter instances through the getInstance_ factories, whose constructors
 * store the Context and call init_. init_ copies the Context into mContext and runs initAdapter,
 * so the purchase list starts empty. rebind installs another Context and reruns init_, which
 * throws away the purchases appended so far.
 */
package hk.com.galdelin.android.app.adapter;

import android.content.Context;

public final class PurchaseHistoryAdapter_
    extends PurchaseHistoryAdapter
{

    private Context context_;
    private Object rootFragment_;

    private PurchaseHistoryAdapter_(Context context) {
        super();
        context_ = context;
        init_();
    }

    private PurchaseHistoryAdapter_(Context context, Object rootFragment) {
        super();
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static PurchaseHistoryAdapter_ getInstance_(Context context) {
        return new PurchaseHistoryAdapter_(context);
    }

    public static PurchaseHistoryAdapter_ getInstance_(Context context, Object rootFragment) {
        return new PurchaseHistoryAdapter_(context, rootFragment);
    }

    private void init_() {
        mContext = context_;
        initAdapter();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
