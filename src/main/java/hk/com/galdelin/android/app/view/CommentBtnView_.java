/*
 * AndroidAnnotations subclass of CommentBtnView with constructors for code and for XML attributes.
 * Each constructor runs init_, which registers for view change events and loads the list title
 * string. build, or a first onFinishInflate, inflates view_comment_btn and notifies. onViewChanged
 * then binds the two layouts and wires the click handler. bind is meant to be called after this
 * has run.
 */
package hk.com.galdelin.android.app.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import hk.com.galdelin.android.app.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CommentBtnView_
    extends CommentBtnView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CommentBtnView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Used for inflation from XML; the framework calls onFinishInflate later, and that is where
     * inflation happens.
     */
    public CommentBtnView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static CommentBtnView build(Context context) {
        CommentBtnView_ instance = new CommentBtnView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps the inflation and the notification to a single run across build and later
        // framework calls.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_comment_btn, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * The title string is loaded while this view's notifier is current, and the listener is
     * registered to that notifier before the previous one is restored.
     */
    private void init_() {
        OnViewChangedNotifier oldNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        Resources resources_ = getContext().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mComment = resources_.getString(R.string.comment_list);
        OnViewChangedNotifier.replaceNotifier(oldNotifier);
    }

    @SuppressWarnings({
            "unchecked",
            "SameReturnValue"
    })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Same as the single-argument build, but passes XML attributes through to the constructor.
     */
    public static CommentBtnView build(Context context, AttributeSet attrs) {
        CommentBtnView_ instance = new CommentBtnView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mLayoutCommentOn = hasViews.internalFindViewById(R.id.want_hold_comment_layout_comment_on);
        mLayoutCommentOff = hasViews.internalFindViewById(R.id.want_hold_comment_layout_comment_off);
        {
            // If the clickable layout is missing, no listener is set and clicks do nothing.
            View view = hasViews.internalFindViewById(R.id.want_hold_comment_layout_comment);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // Calls the parent's package-private handler, which opens the list or add
                        // comment screen.
                        CommentBtnView_.this.onClickComment();
                    }

                });
            }
        }
    }

}
