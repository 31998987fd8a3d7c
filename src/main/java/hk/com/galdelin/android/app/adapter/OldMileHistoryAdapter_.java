/*
 * Builds OldMileHistoryAdapter instances through the getInstance_ factories, which store the
 * Context and call init_. init_ assigns the adapter's context field and then runs initAdapter, so
 * rows can be built right away. rebind switches the Context and reruns init_, which discards every
 * stored Mile.
 */
package hk.com.galdelin.android.app.adapter;

import android.content.Context;

public final class OldMileHistoryAdapter_
    extends OldMileHistoryAdapter
{

    private Context context_;
    private Object rootFragment_;

    private OldMileHistoryAdapter_(Context context) {
        super();
        context_ = context;
        init_();
    }

    private OldMileHistoryAdapter_(Context context, Object rootFragment) {
        super();
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static OldMileHistoryAdapter_ getInstance_(Context context) {
        return new OldMileHistoryAdapter_(context);
    }

    public static OldMileHistoryAdapter_ getInstance_(Context context, Object rootFragment) {
        return new OldMileHistoryAdapter_(context, rootFragment);
    }

    /**
     * context must be set here because getView builds new rows from it.
     */
    private void init_() {
        context = context_;
        initAdapter();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
