/*
 * Puts the annotations of WantHoldCommentView into effect: it injects the string and beans,
 * inflates the layout, finds the child views, wires the two tap listeners and moves the marked
 * methods onto the right threads. Creation order matters. The constructor runs init_() for
 * injection and init(). build() then calls onFinishInflate(), which inflates the layout once and
 * notifies this view, so onViewChanged() can look up the views. Each run method is overridden to
 * queue the parent body on a background executor, and each result method and errorTip post the
 * parent body to the UI thread.
 */
package hk.com.galdelin.android.app.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.helper.MujiApiHelper_;
import hk.com.galdelin.android.app.manager.MujiAccountInfoManager_;
import hk.com.galdelin.android.app.ui.aspect.VolleyAspect_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * HasViews lets the notifier look up child views through this view; OnViewChangedListener gets it
 * called back once the layout exists.
 */
public final class WantHoldCommentView_
    extends WantHoldCommentView
    implements HasViews, OnViewChangedListener
{

    /**
     * Stops the layout from being inflated twice if onFinishInflate() runs more than once.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Holds this view as its listener, registered in init_(), and fires onViewChanged() after
     * inflation.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public WantHoldCommentView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Use this instead of the bare constructor, which leaves the layout uninflated and the view
     * fields null, so bind() would fail.
     */
    public static WantHoldCommentView build(Context context) {
        WantHoldCommentView_ instance = new WantHoldCommentView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates with this view as the parent, so the children are added under this
            // LinearLayout and findViewById can reach them.
            inflate(getContext(), R.layout.view_want_hold_comment_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this view's notifier the current one so the registration below lands on it; the
        // previous notifier is put back at the end.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        Resources resources_ = this.getContext().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mSearchDetailCommentList = resources_.getString(R.string.comment_list);
        // The beans are set before init() is called, because init() reads mVolleyAspect to get the
        // image loader.
        mHelper = MujiApiHelper_.getInstance_(getContext(), null);
        mVolleyAspect = VolleyAspect_.getInstance_(getContext());
        mMujiAccountInfoManager = MujiAccountInfoManager_.getInstance_(getContext());
        init();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so the receiving field's type decides T, and a view of another
        // type fails with ClassCastException at that assignment.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fills every @ViewById field; an id missing from the layout leaves its field null.
        mImageviewItem = hasViews.internalFindViewById(R.id.want_hold_comment_image_item);
        mTextviewItem = hasViews.internalFindViewById(R.id.want_hold_comment_textview_item);
        mLayoutWantOn = hasViews.internalFindViewById(R.id.want_hold_comment_layout_want_on);
        mLayoutWantOff = hasViews.internalFindViewById(R.id.want_hold_comment_layout_want_off);
        mLayoutHoldOn = hasViews.internalFindViewById(R.id.want_hold_comment_layout_hold_on);
        mLayoutHoldOff = hasViews.internalFindViewById(R.id.want_hold_comment_layout_hold_off);
        mCommentBtnView = hasViews.internalFindViewById(R.id.want_hold_comment_layout_comment);
        {
            View view = hasViews.internalFindViewById(R.id.want_hold_comment_layout_want);
            // If the click target is missing from the layout, no listener is set and taps never
            // reach the handler.
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        WantHoldCommentView_.this.onClickWant();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.want_hold_comment_layout_hold);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        WantHoldCommentView_.this.onClickHold();
                    }

                }
                );
            }
        }
    }

    @Override
    void resultAddWantApi() {
        // Posts the parent body to the UI thread with zero delay, so it runs there rather than on
        // the calling background thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // Calls super deliberately, because calling resultAddWantApi() here would re-enter
                // this override and post again without end.
                WantHoldCommentView_.super.resultAddWantApi();
            }

        }
        , 0L);
    }

    @Override
    void resultDeleteWantApi() {
        // Same posting as resultAddWantApi, for the delete-want result.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WantHoldCommentView_.super.resultDeleteWantApi();
            }

        }
        , 0L);
    }

    @Override
    void resultAddHoldApi() {
        // Same posting for the add-hold result.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WantHoldCommentView_.super.resultAddHoldApi();
            }

        }
        , 0L);
    }

    @Override
    void resultDeleteHoldApi() {
        // Same posting for the delete-hold result.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WantHoldCommentView_.super.resultDeleteHoldApi();
            }

        }
        , 0L);
    }

    @Override
    void errorTip(final String message) {
        // message is final so the runnable can capture it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WantHoldCommentView_.super.errorTip(message);
            }

        }
        , 0L);
    }

    @Override
    void runAddWantApi() {
        // Queues the parent body on the background executor with no delay and returns at once,
        // which is why onClickWant returns while the request is still pending.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    WantHoldCommentView_.super.runAddWantApi();
                } catch (Throwable e) {
                    // A throwable from the request goes to the default uncaught exception handler
                    // instead of vanishing on the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void runDeleteWantApi() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    // Runs the parent delete-want body on the worker thread, with the same error
                    // handling as runAddWantApi.
                    WantHoldCommentView_.super.runDeleteWantApi();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void runAddHoldApi() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    // Runs the parent add-hold body on the worker thread.
                    WantHoldCommentView_.super.runAddHoldApi();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void runDeleteHoldApi() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    // Runs the parent delete-hold body on the worker thread.
                    WantHoldCommentView_.super.runDeleteHoldApi();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
