/*
 * Item row that inflates its layout, binds its four views and runs the favorite API off the main
 * thread. init_ fetches the MujiApiHelper and FavoriteAnimationHelper instances and registers the
 * view on its own notifier. onFinishInflate inflates once and fires the notifier, and
 * onViewChanged fills the fields and wires the favorite button. The run methods hand the network
 * call to BackgroundExecutor, and the result and error methods post back through UiThreadExecutor,
 * so the parent's API logic runs on a worker thread while view changes happen on the UI thread.
 */
package hk.com.galdelin.android.app.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.helper.FavoriteAnimationHelper_;
import hk.com.galdelin.android.app.helper.MujiApiHelper_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ItemView_
    extends ItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate so the layout is inflated only once.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Constructing the view in code skips the inflater's onFinishInflate call, so build makes that
     * call here.
     */
    public static ItemView build(Context context) {
        ItemView_ instance = new ItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The helpers are obtained while this view's notifier is the global one; the previous
        // notifier is restored at the end.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mHelper = MujiApiHelper_.getInstance_(getContext(), null);
        mFavoriteUtil = FavoriteAnimationHelper_.getInstance_(getContext(), null);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mInfoText = hasViews.internalFindViewById(R.id.item_info_text);
        mFavButton = hasViews.internalFindViewById(R.id.fav_button);
        mImageView = hasViews.internalFindViewById(R.id.item_image);
        mDetailText = hasViews.internalFindViewById(R.id.item_detail);
        // The click listener is attached only when the layout has a fav_button view; each click
        // calls clickedFavButton.
        if (mFavButton != null) {
            mFavButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ItemView_.this.clickedFavButton();
                }
            });
        }
    }

    @Override
    void errorTip(final String message) {
        // Posts the parent's errorTip to the UI thread with no delay, so errorTip may be called
        // from the background task.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ItemView_.super.errorTip(message);
            }
        }
        , 0L);
    }

    @Override
    void resultAddFavoriteApi() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ItemView_.super.resultAddFavoriteApi();
            }
        }
        , 0L);
    }

    @Override
    void resultDelFavoriteApi() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ItemView_.super.resultDelFavoriteApi();
            }
        }
        , 0L);
    }

    @Override
    void runAddFavoriteApi() {
        // Runs the parent's API call on a background thread, and any Throwable is handed to the
        // default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ItemView_.super.runAddFavoriteApi();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void runDelFavoriteApi() {
        // Same background pattern as runAddFavoriteApi, applied to the delete call.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ItemView_.super.runDelFavoriteApi();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
