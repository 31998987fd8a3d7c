/*
 * Creates NotificationAdapter instances through the getInstance_ factories, whose constructors
 * store the Context and then call init_. init_ copies that Context into mContext and runs
 * initAdapter, so the adapter is ready as soon as it is returned. rebind repeats this with a new
 * Context, which also replaces the rows with an empty list.
 */
package hk.com.galdelin.android.app.adapter;

import android.content.Context;

public final class NotificationAdapter_
    extends NotificationAdapter
{

    private Context context_;
    private Object rootFragment_;

    private NotificationAdapter_(Context context) {
        super();
        context_ = context;
        init_();
    }

    private NotificationAdapter_(Context context, Object rootFragment) {
        super();
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static NotificationAdapter_ getInstance_(Context context) {
        return new NotificationAdapter_(context);
    }

    public static NotificationAdapter_ getInstance_(Context context, Object rootFragment) {
        return new NotificationAdapter_(context, rootFragment);
    }

    /**
     * mContext is set before initAdapter, and both must happen before any getView call.
     */
    private void init_() {
        mContext = context_;
        initAdapter();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
