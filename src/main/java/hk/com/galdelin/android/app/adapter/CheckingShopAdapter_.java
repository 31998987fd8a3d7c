/*
 * Creates a CheckingShopAdapter bound to a Context. Each getInstance_ returns a new instance whose
 * constructor keeps the context and runs init_, which sets mContext before initAdapter. rebind
 * reruns init_ with a new context, so it also resets both the shop list and the checked-id list to
 * empty.
 */
package hk.com.galdelin.android.app.adapter;

import android.content.Context;

public final class CheckingShopAdapter_
    extends CheckingShopAdapter
{

    private Context context_;
    private Object rootFragment_;

    private CheckingShopAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private CheckingShopAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static CheckingShopAdapter_ getInstance_(Context context) {
        return new CheckingShopAdapter_(context);
    }

    public static CheckingShopAdapter_ getInstance_(Context context, Object rootFragment) {
        return new CheckingShopAdapter_(context, rootFragment);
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
