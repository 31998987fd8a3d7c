/*
 * Final subclass that supplies MileHistoryAdapter's context field and runs initAdapter right
 * after, so every instance from getInstance_ holds a context and an empty record list.
 */
package hk.com.galdelin.android.app.adapter;

import android.content.Context;

public final class MileHistoryAdapter_
    extends MileHistoryAdapter
{

    private Context context_;
    private Object rootFragment_;

    private MileHistoryAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private MileHistoryAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static MileHistoryAdapter_ getInstance_(Context context) {
        return new MileHistoryAdapter_(context);
    }

    public static MileHistoryAdapter_ getInstance_(Context context, Object rootFragment) {
        return new MileHistoryAdapter_(context, rootFragment);
    }

    private void init_() {
        context = context_;
        initAdapter();
    }

    /**
     * Replaces both the context and the record list, so records loaded before are dropped.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
