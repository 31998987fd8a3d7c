/*
 * Builds one category row by inflating its layout into itself and then finding the name text and
 * the arrow image in it. Construction registers the view on its own notifier. onFinishInflate
 * inflates once, guarded by alreadyInflated_, and notifies, which runs onViewChanged. build
 * performs both steps, so bind can be called on its result straight away.
 */
package hk.com.galdelin.android.app.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import hk.com.galdelin.android.app.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that inflates view_product_category and binds the name and arrow.
 */
public final class ProductCategoryView_ extends ProductCategoryView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ProductCategoryView_(Context context) {
        super(context);
        init_();
    }

    public static ProductCategoryView build(Context context) {
        ProductCategoryView_ instance = new ProductCategoryView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // With this as the root, the layout's views become children of this LinearLayout
            // rather than a separate tree.
            inflate(getContext(), R.layout.view_product_category, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent's onFinishInflate runs on every call, whether or not inflation happened this
        // time.
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: T is taken from the field being assigned, so a layout view of the
        // wrong type fails with ClassCastException at that assignment in onViewChanged.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mCategoryName = hasViews.internalFindViewById(R.id.category_name);
        mCategoryArrow = hasViews.internalFindViewById(R.id.category_arrow);
    }

}
