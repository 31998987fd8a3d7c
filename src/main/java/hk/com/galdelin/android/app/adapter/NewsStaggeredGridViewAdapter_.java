/*
 * Final subclass that gives NewsStaggeredGridViewAdapter its context and runs initAdapter, which
 * creates the empty list and copies MainActivity's current list mode. Instances come from
 * getInstance_, as both constructors are private.
 */
package hk.com.galdelin.android.app.adapter;

import android.content.Context;

public final class NewsStaggeredGridViewAdapter_
    extends NewsStaggeredGridViewAdapter
{

    private Context context_;
    private Object rootFragment_;

    private NewsStaggeredGridViewAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private NewsStaggeredGridViewAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static NewsStaggeredGridViewAdapter_ getInstance_(Context context) {
        return new NewsStaggeredGridViewAdapter_(context);
    }

    public static NewsStaggeredGridViewAdapter_ getInstance_(Context context, Object rootFragment) {
        return new NewsStaggeredGridViewAdapter_(context, rootFragment);
    }

    private void init_() {
        mContext = context_;
        initAdapter();
    }

    /**
     * Setup runs again, so the list empties and the mode is re-read from MainActivity.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
