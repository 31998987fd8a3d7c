/*
 * Final subclass that gives MineCommentListAdapter its context and creates its comment list.
 * Instances come only from the getInstance_ methods, since both constructors are private.
 */
package hk.com.galdelin.android.app.adapter;

import android.content.Context;

public final class MineCommentListAdapter_
    extends MineCommentListAdapter
{

    private Context context_;
    private Object rootFragment_;

    private MineCommentListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private MineCommentListAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static MineCommentListAdapter_ getInstance_(Context context) {
        return new MineCommentListAdapter_(context);
    }

    public static MineCommentListAdapter_ getInstance_(Context context, Object rootFragment) {
        return new MineCommentListAdapter_(context, rootFragment);
    }

    private void init_() {
        mContext = context_;
        initAdapter();
    }

    /**
     * Re-runs the setup with the new context, which starts an empty comment list but leaves the
     * product fields, link and name as they were.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
