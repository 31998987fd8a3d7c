/*
 * Builds a search result row by inflating its layout into itself, and supplies the VolleyAspect
 * that bind takes its image loader from. The constructor registers the view on its own notifier
 * and fetches the aspect. onFinishInflate inflates once and notifies, and onViewChanged then
 * assigns the image and the three texts. build runs construction and inflation together, so its
 * result has every field bind uses.
 */
package hk.com.galdelin.android.app.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.ui.aspect.VolleyAspect_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that inflates view_product_result, binds its views and takes the shared image loader.
 */
public final class ProductResultView_ extends ProductResultView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ProductResultView_(Context context) {
        super(context);
        init_();
    }

    public static ProductResultView build(Context context) {
        ProductResultView_ instance = new ProductResultView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag makes repeated calls harmless: only the first one adds children and reassigns
        // the fields.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_product_result, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The aspect is assigned during construction, before build triggers inflation and before
        // any bind call, which dereferences it for getImageLoader.
        mVolleyAspect = VolleyAspect_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The view behind product_result_image has to be a NetworkImageView, since the unchecked
        // lookup is cast to the field's type here.
        mImageView = hasViews.internalFindViewById(R.id.product_result_image);
        mNameText = hasViews.internalFindViewById(R.id.product_result_name);
        mPriceText = hasViews.internalFindViewById(R.id.product_result_price);
        mStandardText = hasViews.internalFindViewById(R.id.product_result_standard);
    }

}
