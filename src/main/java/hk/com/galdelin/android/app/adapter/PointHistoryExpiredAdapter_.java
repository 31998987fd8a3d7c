/*
 * Produces PointHistoryExpiredAdapter instances only through the getInstance_ factories, whose
 * constructors record the Context and call init_. init_ sets mContext and then calls init, so the
 * item list is empty and ready. rebind applies a new Context the same way, and the fresh list it
 * creates drops every point appended earlier.
 */
package hk.com.galdelin.android.app.adapter;

import android.content.Context;

public final class PointHistoryExpiredAdapter_
    extends PointHistoryExpiredAdapter
{

    private Context context_;
    private Object rootFragment_;

    private PointHistoryExpiredAdapter_(Context context) {
        super();
        context_ = context;
        init_();
    }

    private PointHistoryExpiredAdapter_(Context context, Object rootFragment) {
        super();
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static PointHistoryExpiredAdapter_ getInstance_(Context context) {
        return new PointHistoryExpiredAdapter_(context);
    }

    public static PointHistoryExpiredAdapter_ getInstance_(Context context, Object rootFragment) {
        return new PointHistoryExpiredAdapter_(context, rootFragment);
    }

    private void init_() {
        mContext = context_;
        init();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
