/*
 * Creates PointHistoryAdapter instances through the getInstance_ factories, which save the Context
 * and call init_. init_ stores it in mContext and runs init, so both point lists exist before
 * getCount is first called. rebind changes the Context and reruns init_, leaving both sections
 * empty.
 */
package hk.com.galdelin.android.app.adapter;

import android.content.Context;

public final class PointHistoryAdapter_
    extends PointHistoryAdapter
{

    private Context context_;
    private Object rootFragment_;

    private PointHistoryAdapter_(Context context) {
        super();
        context_ = context;
        init_();
    }

    private PointHistoryAdapter_(Context context, Object rootFragment) {
        super();
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static PointHistoryAdapter_ getInstance_(Context context) {
        return new PointHistoryAdapter_(context);
    }

    public static PointHistoryAdapter_ getInstance_(Context context, Object rootFragment) {
        return new PointHistoryAdapter_(context, rootFragment);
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
