/*
 * Creates a CouponExAdapter bound to a Context. Each getInstance_ builds a new instance whose
 * constructor keeps the context and runs init_. init_ must set mVolleyAspect before initAdapter
 * reads the image loader from it. rebind reruns init_ for a new context, which also replaces the
 * item list with an empty one.
 */
package hk.com.galdelin.android.app.adapter;

import android.content.Context;

import hk.com.galdelin.android.app.ui.aspect.VolleyAspect_;

public final class CouponExAdapter_
    extends CouponExAdapter
{

    private Context context_;
    private Object rootFragment_;

    private CouponExAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private CouponExAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static CouponExAdapter_ getInstance_(Context context) {
        return new CouponExAdapter_(context);
    }

    public static CouponExAdapter_ getInstance_(Context context, Object rootFragment) {
        return new CouponExAdapter_(context, rootFragment);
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
