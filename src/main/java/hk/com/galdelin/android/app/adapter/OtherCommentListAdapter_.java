/*
 * Produces OtherCommentListAdapter instances through the getInstance_ factories, whose
 * constructors keep the Context and call init_. init_ puts the Context in mContext and then runs
 * initAdapter, giving an empty comment list. rebind sets a new Context and reruns init_, so
 * comments already appended are dropped.
 */
package hk.com.galdelin.android.app.adapter;

import android.content.Context;

public final class OtherCommentListAdapter_
    extends OtherCommentListAdapter
{

    private Context context_;
    private Object rootFragment_;

    private OtherCommentListAdapter_(Context context) {
        super();
        context_ = context;
        init_();
    }

    private OtherCommentListAdapter_(Context context, Object rootFragment) {
        super();
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static OtherCommentListAdapter_ getInstance_(Context context) {
        return new OtherCommentListAdapter_(context);
    }

    public static OtherCommentListAdapter_ getInstance_(Context context, Object rootFragment) {
        return new OtherCommentListAdapter_(context, rootFragment);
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
