/*
 * Comment row that shows a nickname, the comment text and a date; clickedListItem opens the
 * add-comment screen for the comment and jan stored by bind.
 */
package hk.com.galdelin.android.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hk.com.galdelin.android.app.ModalActivity_;
import hk.com.galdelin.android.app.fragment.AddCommentFragment_;
import hk.com.galdelin.android.app.model.api.BaseComment;
import hk.com.galdelin.android.app.util.CommonUtil;

public class MineCommentListItemView extends RelativeLayout {
	
	TextView mNicknameText;
	
	TextView mCommentText;
	
	TextView mDateText;
	
	String mComment;
	
	BaseComment mBaseComment;
	
	String mJan;
	
	public MineCommentListItemView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
	}

	public MineCommentListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public MineCommentListItemView(Context context) {
		super(context);
	}
	
	/**
	 * Opens ModalActivity with AddCommentFragment, passing the comment object and jan that bind
	 * stored, so bind must run first.
	 */
	void clickedListItem() {
		ModalActivity_.intent(getContext()).fragmentClass(AddCommentFragment_.class)
			.modalTitle(mComment)
			.baseComment(mBaseComment)
			.jan(mJan)
			.start();
	}
	
	/**
	 * Stores the jan and the comment for clickedListItem before filling the three text views.
	 */
	public void bind(BaseComment baseComment,String jan,String productImgUrl,String productText,String netstoreLink,String standardName) {
		mJan = jan;
		mBaseComment = baseComment;
		
		mNicknameText.setText(baseComment.getNickName());
		mCommentText.setText(baseComment.getComment());
		// The comment's numeric date time is passed as text, together with the yyyyMMddHHmmss
		// source pattern and the yyyy/MM/dd display pattern.
		mDateText.setText(CommonUtil.StringPattern(String.valueOf(baseComment.getDateTime()), 
				"yyyyMMddHHmmss", 
				"yyyy/MM/dd"));
	}

}
