/*
 * Fills one review row from a BaseComment; the three text views must already be set, since bind
 * writes to each of them.
 */
package hk.com.galdelin.android.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.com.galdelin.android.app.model.api.BaseComment;
import hk.com.galdelin.android.app.util.CommonUtil;

/**
 * One member comment: nickname, comment and its date (yyyyMMddHHmmss shown as yyyy/MM/dd).
 */
public class ItemDetailReviewListView extends LinearLayout {

    TextView mNicknameText;
    TextView mCommentText;
    TextView mDateText;

    public ItemDetailReviewListView(Context context) {
        super(context);
    }

    /**
     * The AttributeSet constructors let the row be created from a layout file as well as from
     * code.
     */
    public ItemDetailReviewListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemDetailReviewListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void bind(BaseComment baseComment) {
        mNicknameText.setText(baseComment.getNickName());
        mCommentText.setText(baseComment.getComment());
        // getDateTime is turned into a string and reformatted by CommonUtil.StringPattern from the
        // 14-digit timestamp pattern to year, month and day, so the time part is not shown.
        mDateText.setText(CommonUtil.StringPattern(String.valueOf(baseComment.getDateTime()),
                "yyyyMMddHHmmss", "yyyy/MM/dd"));
    }
}
