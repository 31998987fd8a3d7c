/*
 * Wires the base adapter from a Context. Both factories store the context and run init_, which
 * sets mContext and starts an empty item list.
 */
package hk.com.galdelin.android.app.adapter;

import android.content.Context;

public final class WantHoldCommentAdapter_ extends WantHoldCommentAdapter {
    private Context context_;
    private Object rootFragment_;

    private WantHoldCommentAdapter_(Context context) {
        context_ = context; init_();
    }

    private WantHoldCommentAdapter_(Context context, Object rootFragment) {
        context_ = context; rootFragment_ = rootFragment; init_();
    }

    public static WantHoldCommentAdapter_ getInstance_(Context context) {
        return new WantHoldCommentAdapter_(context);
    }

    public static WantHoldCommentAdapter_ getInstance_(Context context, Object rootFragment) {
        return new WantHoldCommentAdapter_(context, rootFragment);
    }

    /**
     * The list must exist before refreshList, because refreshList calls addAll on it.
     */
    private void init_() {
        mContext = context_;
        initAdapter();
    }

    /**
     * A rebind also discards all appended items, without notifying the view.
     */
    public void rebind(Context context) {
        context_ = context; init_();
    }

}
