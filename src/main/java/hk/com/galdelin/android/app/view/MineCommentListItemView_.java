/*
 * Builds a comment row for MineCommentListItemView. Each constructor runs init_, which reads the
 * post_comment string into mComment and registers this view on its own notifier; inflating
 * item_detail_comment_list_item then triggers onViewChanged, which binds the three text views and
 * makes a tap anywhere on the row call clickedListItem. Rows made with build are inflated at once;
 * rows inflated from a layout file reach the same point when the system calls onFinishInflate.
 */
package hk.com.galdelin.android.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import hk.com.galdelin.android.app.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that inflates the comment row layout, binds nickname, comment and date, and opens the
 * comment for editing when the row is tapped.
 */
public final class MineCommentListItemView_
    extends MineCommentListItemView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MineCommentListItemView_(Context context) {
        super(context);
        init_();
    }

    public MineCommentListItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MineCommentListItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static MineCommentListItemView build(Context context) {
        MineCommentListItemView_ instance = new MineCommentListItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps a row that build already finished from being inflated and bound a second
        // time.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_detail_comment_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Read from resources before any view is bound, so the value is in place before the row
        // can be tapped.
        mComment = getContext().getResources().getString(R.string.post_comment);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mNicknameText = hasViews.internalFindViewById(R.id.item_detail_comment_list_text_nickname);
        mCommentText = hasViews.internalFindViewById(R.id.item_detail_comment_list_text_comment);
        mDateText = hasViews.internalFindViewById(R.id.item_detail_comment_list_text_date);
        // The listener is set on the row itself, not on a child, so the whole row area is the tap
        // target; it exists only after binding.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickedListItem();
            }
        });
    }

}
