/*
 * Creates a FavoriteProductAdapter bound to a Context. Each getInstance_ returns a new instance
 * whose constructor keeps the context and runs init_, which sets mContext before initAdapter.
 * rebind reruns init_ with a new context, which also leaves the item list empty.
 */
package hk.com.galdelin.android.app.adapter;

import android.content.Context;

public final class FavoriteProductAdapter_
    extends FavoriteProductAdapter
{

    private Context context_;
    private Object rootFragment_;

    private FavoriteProductAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private FavoriteProductAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static FavoriteProductAdapter_ getInstance_(Context context) {
        return new FavoriteProductAdapter_(context);
    }

    public static FavoriteProductAdapter_ getInstance_(Context context, Object rootFragment) {
        return new FavoriteProductAdapter_(context, rootFragment);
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
