/*
 * Serializable holder for one product row keyed by its jan string. It carries display fields
 * (name, standard name, image URL, netstore link) plus the user's want, hold and comment state,
 * and that item's comment count, comment id and comment text. There is no logic here: each field
 * is read and written through a plain getter and setter, so any field may be null until it is set.
 */
package hk.com.galdelin.android.app.model.api;

import java.io.Serializable;

public class WantHoldCommentJanItem implements Serializable {
	
	public static final Integer WANT_FLAG_NOT_WANT = 0;
	public static final Integer WANT_FLAG_WANT = 1;
	/**
	 * The hold and comment constants alias the want pair, so all three flags share the same two
	 * values: 0 for off and 1 for on.
	 */
	public static final Integer HOLD_FLAG_NOT_HOLD = WANT_FLAG_NOT_WANT;
	public static final Integer HOLD_FLAG_HOLD = WANT_FLAG_WANT;
	public static final Integer COMMENT_FLAG_NOT_COMMENT = HOLD_FLAG_NOT_HOLD;
	public static final Integer COMMENT_FLAG_COMMENT = HOLD_FLAG_HOLD;
	
	private String standardName;
	private String netstoreLink;
	private String jan;
	private String itemName;
	private String productImgUrl;
	
	/**
	 * These boxed flags and the count are null until set, and unboxing one then, as in an int
	 * comparison, throws NullPointerException.
	 */
	private Integer wantFlag;
	private Integer holdFlag;
	private Integer commentFlag;
	private Integer commentCount;
	private String commentId;
	private String comment;
	
	
	public String getStandardName() {
		return standardName;
	}
	
	public void setStandardName(String standardName) {
		this.standardName = standardName;
	}
	
	public String getNetstoreLink() {
		return netstoreLink;
	}
	
	public void setNetstoreLink(String netstoreLink) {
		this.netstoreLink = netstoreLink;
	}
	
	public String getJan() {
		return jan;
	}
	
	public void setJan(String jan) {
		this.jan = jan;
	}
	
	public String getItemName() {
		return itemName;
	}
	
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	
	public String getProductImgUrl() {
		return productImgUrl;
	}
	
	public void setProductImgUrl(String productImgUrl) {
		this.productImgUrl = productImgUrl;
	}
	
	
	public Integer getWantFlag() {
		return wantFlag;
	}
	
	public void setWantFlag(Integer wantFlag) {
		this.wantFlag = wantFlag;
	}
	
	public Integer getHoldFlag() {
		return holdFlag;
	}
	
	public void setHoldFlag(Integer holdFlag) {
		this.holdFlag = holdFlag;
	}
	
	public Integer getCommentFlag() {
		return commentFlag;
	}
	
	public void setCommentFlag(Integer commentFlag) {
		this.commentFlag = commentFlag;
	}
	
	public Integer getCommentCount() {
		return commentCount;
	}
	
	public void setCommentCount(Integer commentCount) {
		this.commentCount = commentCount;
	}

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

}
