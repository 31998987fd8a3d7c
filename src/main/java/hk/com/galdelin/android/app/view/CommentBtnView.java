/*
 * Button that shows one of two layouts, depending on the comment count given to bind. A click
 * opens a modal screen: the comment list when the comments on layout is visible, otherwise the add
 * comment form. The layouts and the click wiring come from a subclass after inflation.
 */
package hk.com.galdelin.android.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import hk.com.galdelin.android.app.ModalActivity_;
import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.fragment.AddCommentFragment_;
import hk.com.galdelin.android.app.fragment.CommentListFragment_;
import hk.com.galdelin.android.app.util.CommonUtil;

public class CommentBtnView extends FrameLayout {

    /**
     * Product key passed to whichever comment screen a click opens.
     */
    private String jan;
    LinearLayout mLayoutCommentOn;
    LinearLayout mLayoutCommentOff;
    String mComment;
    boolean mCommentLinkFlag;

    public CommentBtnView(Context context) {
        super(context);
    }

    public CommentBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(int commentCount, String jan) {
        this.jan = jan;

        // The visibility set here is also the state onClickComment reads to choose a screen.
        CommonUtil.visibilityLayout(commentCount, mLayoutCommentOn, mLayoutCommentOff);

    }

    /**
     * The flag is forwarded only to the comment list screen, as commentLinkFlag.
     */
    public void bind(int commentCount, String jan, boolean commentFlag) {
        bind(commentCount, jan);

        mCommentLinkFlag = commentFlag;

    }

    /**
     * mComment, the list screen title, is set in the subclass from a string resource; the add form
     * uses the post_comment string instead.
     */
    void onClickComment() {

        if (mLayoutCommentOn.getVisibility() == View.VISIBLE) {
            ModalActivity_.intent(getContext()).fragmentClass(CommentListFragment_.class).modalTitle(mComment)
                    .commentLinkFlag(mCommentLinkFlag).jan(jan).start();
        } else {
            ModalActivity_.intent(getContext()).fragmentClass(AddCommentFragment_.class)
                    .modalTitle(getContext().getString(R.string.post_comment)).jan(jan).start();
        }

    }

}
