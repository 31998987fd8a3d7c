/*
 * Comment list row view that inflates its own layout, then looks up the nickname, comment and date
 * text views into the fields the parent class declares. Each constructor calls init_, which
 * registers the view as a listener on its private notifier. onFinishInflate inflates the layout
 * once and fires that notifier, which runs onViewChanged to bind the fields. The static build
 * methods construct the view in code and call onFinishInflate themselves, so the fields are set
 * before the view is returned.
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

public final class ItemDetailReviewListView_
    extends ItemDetailReviewListView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating the layout twice when both build and the framework call
     * onFinishInflate.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ItemDetailReviewListView_(Context context) {
        super(context);
        init_();
    }

    public ItemDetailReviewListView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ItemDetailReviewListView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * Views made with new do not get onFinishInflate from a layout inflater, so it is called here
     * to inflate and bind before returning.
     */
    public static ItemDetailReviewListView build(Context context) {
        ItemDetailReviewListView_ instance = new ItemDetailReviewListView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_detail_comment_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's notifier so the registration below lands on it, then puts the
        // previous global notifier back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static ItemDetailReviewListView build(Context context, AttributeSet attrs) {
        ItemDetailReviewListView_ instance = new ItemDetailReviewListView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ItemDetailReviewListView build(Context context, AttributeSet attrs, int defStyle) {
        ItemDetailReviewListView_ instance = new ItemDetailReviewListView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mNicknameText = hasViews.internalFindViewById(R.id.item_detail_comment_list_text_nickname);
        mCommentText = hasViews.internalFindViewById(R.id.item_detail_comment_list_text_comment);
        mDateText = hasViews.internalFindViewById(R.id.item_detail_comment_list_text_date);
    }

}
