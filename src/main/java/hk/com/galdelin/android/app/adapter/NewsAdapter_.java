/*
 * Final subclass that supplies NewsAdapter with a context and runs initAdapter after it, so every
 * instance from getInstance_ starts with an empty news list and a getCount of zero.
 */
package hk.com.galdelin.android.app.adapter;

import android.content.Context;

public final class NewsAdapter_
    extends NewsAdapter
{

    private Context context_;
    private Object rootFragment_;

    private NewsAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private NewsAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static NewsAdapter_ getInstance_(Context context) {
        return new NewsAdapter_(context);
    }

    public static NewsAdapter_ getInstance_(Context context, Object rootFragment) {
        return new NewsAdapter_(context, rootFragment);
    }

    private void init_() {
        mContext = context_;
        initAdapter();
    }

    /**
     * A new context also means a new empty list.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
