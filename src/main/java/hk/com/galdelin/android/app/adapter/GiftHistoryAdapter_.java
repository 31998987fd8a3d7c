/*
 * Final subclass that wires a context into GiftHistoryAdapter and runs its setup. Each
 * getInstance_ call returns a new adapter, with mContext set before initAdapter creates the empty
 * list.
 */
package hk.com.galdelin.android.app.adapter;

import android.content.Context;

public final class GiftHistoryAdapter_
    extends GiftHistoryAdapter
{

    private Context context_;
    private Object rootFragment_;

    private GiftHistoryAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private GiftHistoryAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static GiftHistoryAdapter_ getInstance_(Context context) {
        return new GiftHistoryAdapter_(context);
    }

    public static GiftHistoryAdapter_ getInstance_(Context context, Object rootFragment) {
        return new GiftHistoryAdapter_(context, rootFragment);
    }

    private void init_() {
        mContext = context_;
        initAdapter();
    }

    /**
     * Repeats the setup with a new context, which also drops any loaded histories and starts a
     * fresh empty list.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
