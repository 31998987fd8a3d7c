/*
 * Creates a CouponHistoryAdapter bound to a Context. Each getInstance_ returns a new instance
 * whose constructor keeps the context and runs init_, which sets mContext before initAdapter
 * builds the empty list. rebind reruns init_ with another context, dropping any entries held so
 * far.
 */
package hk.com.galdelin.android.app.adapter;

import android.content.Context;

public final class CouponHistoryAdapter_
    extends CouponHistoryAdapter
{

    private Context context_;
    private Object rootFragment_;

    private CouponHistoryAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private CouponHistoryAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static CouponHistoryAdapter_ getInstance_(Context context) {
        return new CouponHistoryAdapter_(context);
    }

    public static CouponHistoryAdapter_ getInstance_(Context context, Object rootFragment) {
        return new CouponHistoryAdapter_(context, rootFragment);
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
