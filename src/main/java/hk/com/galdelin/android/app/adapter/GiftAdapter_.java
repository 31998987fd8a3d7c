/*
 * Creates a GiftAdapter bound to a Context. Each getInstance_ returns a new instance whose
 * constructor keeps the context and runs init_. init_ assigns mVolleyAspect and mContext before
 * initAdapter, which reads the image loader from mVolleyAspect. rebind reruns init_ for another
 * context and empties the gift list.
 */
package hk.com.galdelin.android.app.adapter;

import android.content.Context;

import hk.com.galdelin.android.app.ui.aspect.VolleyAspect_;

public final class GiftAdapter_
    extends GiftAdapter
{

    private Context context_;
    private Object rootFragment_;

    private GiftAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private GiftAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static GiftAdapter_ getInstance_(Context context) {
        return new GiftAdapter_(context);
    }

    public static GiftAdapter_ getInstance_(Context context, Object rootFragment) {
        return new GiftAdapter_(context, rootFragment);
    }

    private void init_() {
        mVolleyAspect = VolleyAspect_.getInstance_(context_);
        mContext = context_;
        initAdapter();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
