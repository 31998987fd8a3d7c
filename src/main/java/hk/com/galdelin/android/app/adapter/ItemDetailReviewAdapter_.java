/*
 * Final subclass that gives ItemDetailReviewAdapter its context and runs its setup, so each
 * instance from getInstance_ starts with mContext set and an empty comment list. The constructors
 * are private, so these factory methods are the way to obtain one.
 */
package hk.com.galdelin.android.app.adapter;

import android.content.Context;

public final class ItemDetailReviewAdapter_
    extends ItemDetailReviewAdapter
{

    private Context context_;
    private Object rootFragment_;

    private ItemDetailReviewAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private ItemDetailReviewAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static ItemDetailReviewAdapter_ getInstance_(Context context) {
        return new ItemDetailReviewAdapter_(context);
    }

    public static ItemDetailReviewAdapter_ getInstance_(Context context, Object rootFragment) {
        return new ItemDetailReviewAdapter_(context, rootFragment);
    }

    private void init_() {
        mContext = context_;
        initAdapter();
    }

    /**
     * Resets the context and the comment list together.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
