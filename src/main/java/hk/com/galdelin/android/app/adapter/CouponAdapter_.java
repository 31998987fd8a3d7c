/*
 * Creates a CouponAdapter bound to a Context. Each getInstance_ makes a new instance whose
 * constructor keeps the context and runs init_. init_ sets mVolleyAspect and mContext before
 * initAdapter, which reads the image loader from mVolleyAspect. rebind reruns all of this with a
 * new context and leaves the coupon list empty.
 */
package hk.com.galdelin.android.app.adapter;

import android.content.Context;

import hk.com.galdelin.android.app.ui.aspect.VolleyAspect_;

public final class CouponAdapter_
    extends CouponAdapter
{

    private Context context_;
    private Object rootFragment_;

    private CouponAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private CouponAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static CouponAdapter_ getInstance_(Context context) {
        return new CouponAdapter_(context);
    }

    public static CouponAdapter_ getInstance_(Context context, Object rootFragment) {
        return new CouponAdapter_(context, rootFragment);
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
