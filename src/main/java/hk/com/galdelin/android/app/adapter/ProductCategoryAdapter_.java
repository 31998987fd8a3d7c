/*
 * Builds ProductCategoryAdapter instances through the getInstance_ factories, which keep the
 * Context and call init_. init_ fills mContext and runs initAdapter, so getCount returns 0 until
 * setData is called. rebind takes a new Context and reruns init_, replacing any list given through
 * setData with a new empty one.
 */
package hk.com.galdelin.android.app.adapter;

import android.content.Context;

public final class ProductCategoryAdapter_
    extends ProductCategoryAdapter
{

    private Context context_;
    private Object rootFragment_;

    private ProductCategoryAdapter_(Context context) {
        super();
        context_ = context;
        init_();
    }

    private ProductCategoryAdapter_(Context context, Object rootFragment) {
        super();
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static ProductCategoryAdapter_ getInstance_(Context context) {
        return new ProductCategoryAdapter_(context);
    }

    public static ProductCategoryAdapter_ getInstance_(Context context, Object rootFragment) {
        return new ProductCategoryAdapter_(context, rootFragment);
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
