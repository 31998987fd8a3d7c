/*
 * Final subclass that supplies ImportantNewsAdapter with its context and runs its setup: mContext
 * is set first, then initAdapter creates the empty news list, so getCount is zero until
 * refreshList is called.
 */
package hk.com.galdelin.android.app.adapter;

import android.content.Context;

public final class ImportantNewsAdapter_
    extends ImportantNewsAdapter
{

    private Context context_;
    private Object rootFragment_;

    private ImportantNewsAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private ImportantNewsAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static ImportantNewsAdapter_ getInstance_(Context context) {
        return new ImportantNewsAdapter_(context);
    }

    public static ImportantNewsAdapter_ getInstance_(Context context, Object rootFragment) {
        return new ImportantNewsAdapter_(context, rootFragment);
    }

    private void init_() {
        mContext = context_;
        initAdapter();
    }

    /**
     * Points the adapter at another context and starts over with an empty list.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
