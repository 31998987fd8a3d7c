/*
 * Creates a FavoriteStoreAdapter bound to a Context. Each getInstance_ returns a new instance
 * whose constructor keeps the context and runs init_. init_ sets mContext first, because
 * initAdapter uses it to look up a location. rebind reruns this with a new context and empties the
 * store list.
 */
package hk.com.galdelin.android.app.adapter;

import android.content.Context;

public final class FavoriteStoreAdapter_
    extends FavoriteStoreAdapter
{

    private Context context_;
    private Object rootFragment_;

    private FavoriteStoreAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private FavoriteStoreAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static FavoriteStoreAdapter_ getInstance_(Context context) {
        return new FavoriteStoreAdapter_(context);
    }

    public static FavoriteStoreAdapter_ getInstance_(Context context, Object rootFragment) {
        return new FavoriteStoreAdapter_(context, rootFragment);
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
