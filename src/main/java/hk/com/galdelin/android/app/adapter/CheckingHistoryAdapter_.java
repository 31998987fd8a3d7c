/*
 * Creates a CheckingHistoryAdapter bound to a Context. Each getInstance_ makes a new instance
 * whose constructor stores the context and runs init_, which sets mContext before calling
 * initAdapter. rebind reruns init_ with another context, which also swaps in a new empty item
 * list.
 */
package hk.com.galdelin.android.app.adapter;

import android.content.Context;

public final class CheckingHistoryAdapter_
    extends CheckingHistoryAdapter
{

    private Context context_;
    private Object rootFragment_;

    private CheckingHistoryAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private CheckingHistoryAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static CheckingHistoryAdapter_ getInstance_(Context context) {
        return new CheckingHistoryAdapter_(context);
    }

    public static CheckingHistoryAdapter_ getInstance_(Context context, Object rootFragment) {
        return new CheckingHistoryAdapter_(context, rootFragment);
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
