/*
 * Produces SearchProductResultAdapter instances through the getInstance_ factories, which hold the
 * Context and call init_. init_ places it in mContext and then runs initAdapter, so results can be
 * added at once. rebind swaps the Context and reruns init_, so results appended earlier are lost
 * and a new empty list takes their place.
 */
package hk.com.galdelin.android.app.adapter;

import android.content.Context;

public final class SearchProductResultAdapter_
    extends SearchProductResultAdapter
{

    private Context context_;
    private Object rootFragment_;

    private SearchProductResultAdapter_(Context context) {
        super();
        context_ = context;
        init_();
    }

    private SearchProductResultAdapter_(Context context, Object rootFragment) {
        super();
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static SearchProductResultAdapter_ getInstance_(Context context) {
        return new SearchProductResultAdapter_(context);
    }

    public static SearchProductResultAdapter_ getInstance_(Context context, Object rootFragment) {
        return new SearchProductResultAdapter_(context, rootFragment);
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
