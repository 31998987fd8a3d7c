/*
 * Subclass of PurchaseHistoryView that inflates view_purchase_history_item into itself, injects
 * string resources and helper singletons, binds child views and clicks, and moves the base class's
 * API calls onto other threads. Construction runs init_, which fills the injected fields and calls
 * the base init before any child view exists. build, or the framework, then calls onFinishInflate,
 * which inflates once and fires onViewChanged to look up the child views. The run...Api overrides
 * return at once and do their work in the background. The result...Api and errorTip overrides
 * reach their base versions on the main thread, whichever thread called them.
 */
package hk.com.galdelin.android.app.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.helper.FavoriteAnimationHelper_;
import hk.com.galdelin.android.app.helper.MujiApiHelper_;
import hk.com.galdelin.android.app.manager.MujiAccountInfoManager_;
import hk.com.galdelin.android.app.ui.aspect.VolleyAspect_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PurchaseHistoryView_ extends hk.com.galdelin.android.app.view.PurchaseHistoryView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards onFinishInflate so the layout is inflated and the views looked up once, even though
     * build calls it and the framework may call it again.
     */
    private boolean alreadyInflated_ = false;
    /**
     * Per-instance notifier: init_ makes it the current one so this view registers with it, and
     * onFinishInflate fires it after inflation.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PurchaseHistoryView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Builds a ready view from code. The constructor injects the fields, then onFinishInflate
     * inflates the layout and binds the child views; the plain constructor alone leaves the view
     * fields null.
     */
    public static PurchaseHistoryView build(Context context) {
        PurchaseHistoryView_ instance = new PurchaseHistoryView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_purchase_history_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier the current one so the register call below attaches to it
        // and not to another view's, keeping the old one to restore at the end.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        Resources resources_ = getContext().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mComment = resources_.getString(R.string.comment);
        mSearchDetailCommentList = resources_.getString(R.string.comment_list);
        mHelper = MujiApiHelper_.getInstance_(getContext(), null);
        mVolleyAspect = VolleyAspect_.getInstance_(getContext());
        mMujiAccountInfoManager = MujiAccountInfoManager_.getInstance_(getContext());
        mFavoriteUtil = FavoriteAnimationHelper_.getInstance_(getContext(), null);
        // The base init runs after every injected field is set but before inflation, so it can use
        // the strings and helpers but not the child views.
        init();
        // Restoring the previous notifier keeps nesting correct when this view is built while
        // another view is still initialising.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the target field's type decides T, so an id bound to a different widget
        // class fails with ClassCastException at the assignment, and an absent id yields null.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mPurchaseNameTextView = hasViews.internalFindViewById(R.id.purchase_name_textview);
        mPurchaseDateTextView = hasViews.internalFindViewById(R.id.purchase_date_textview);
        mPurchaseImageView = hasViews.internalFindViewById(R.id.purchase_imageview);
        mPurchaseStoreLayout = hasViews.internalFindViewById(R.id.purchase_store_layout);
        mPurchaseStoreTextView = hasViews.internalFindViewById(R.id.purchase_store_textview);
        mLayoutHold = hasViews.internalFindViewById(R.id.want_hold_comment_layout_hold);
        mLayoutHoldOn = hasViews.internalFindViewById(R.id.want_hold_comment_layout_hold_on);
        mLayoutHoldOff = hasViews.internalFindViewById(R.id.want_hold_comment_layout_hold_off);
        mCommentBtnView = hasViews.internalFindViewById(R.id.want_hold_comment_layout_comment);
        mFavButton = hasViews.internalFindViewById(R.id.fav_button);
        mLoading = hasViews.internalFindViewById(R.id.loading);
        // Click handlers are attached only when the layout holds the view, so a layout without the
        // favourite button or hold area gets no listener.
        if (mFavButton!= null) {
            mFavButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    PurchaseHistoryView_.this.clickedFavButton();
                }

            }
            );
        }
        if (mLayoutHold!= null) {
            mLayoutHold.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    PurchaseHistoryView_.this.clickedHoldButton();
                }

            }
            );
        }
    }

    @Override
    void resultAddFavoriteApi() {
        // Posts the base handler to the main thread with no delay, so it may update views even
        // when the API result arrives on a background thread. The other result methods and
        // errorTip follow the same pattern.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PurchaseHistoryView_.super.resultAddFavoriteApi();
            }

        }
        , 0);
    }

    @Override
    void resultDelFavoriteApi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PurchaseHistoryView_.super.resultDelFavoriteApi();
            }

        }
        , 0);
    }

    @Override
    void resultAddHoldApi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PurchaseHistoryView_.super.resultAddHoldApi();
            }

        }
        , 0);
    }

    @Override
    void resultDeleteHoldApi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PurchaseHistoryView_.super.resultDeleteHoldApi();
            }

        }
        , 0);
    }

    @Override
    void errorTip(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PurchaseHistoryView_.super.errorTip(message);
            }

        }
        , 0);
    }

    @Override
    void runAddFavoriteApi() {
        // Runs the base request on a background executor thread with no delay, so this method
        // returns before the request finishes.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PurchaseHistoryView_.super.runAddFavoriteApi();
                } catch (Throwable e) {
                    // Any throwable from the request goes to the process-wide default handler
                    // rather than being dropped by the executor. The other three run methods
                    // handle errors the same way.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void runDelFavoriteApi() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PurchaseHistoryView_.super.runDelFavoriteApi();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void runAddHoldApi() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PurchaseHistoryView_.super.runAddHoldApi();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void runDeleteHoldApi() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PurchaseHistoryView_.super.runDeleteHoldApi();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
