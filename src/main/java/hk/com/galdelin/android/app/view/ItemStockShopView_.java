/*
 * Shop stock row that inflates its layout once, creates the pref preferences object and binds the
 * name, address and distance text views. The constructor runs init_, which creates pref and
 * registers this view on its own notifier. onFinishInflate inflates the layout and fires that
 * notifier so onViewChanged fills the fields, and build constructs and inflates in one call.
 */
package hk.com.galdelin.android.app.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.util.MujiPreference_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ItemStockShopView_
    extends ItemStockShopView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps onFinishInflate from inflating the layout a second time.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ItemStockShopView_(Context context) {
        super(context);
        init_();
    }

    public static ItemStockShopView build(Context context) {
        ItemStockShopView_ instance = new ItemStockShopView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_item_stock_shop, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The registration below must go to this view's notifier, so the global one is swapped in
        // here and restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        pref = new MujiPreference_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the type of the field being assigned decides T, so a mismatched view
        // fails only at that assignment.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mStoreName = hasViews.internalFindViewById(R.id.store_name);
        mStoreAddress = hasViews.internalFindViewById(R.id.store_address);
        mStoreDistance = hasViews.internalFindViewById(R.id.store_distance);
    }

}
