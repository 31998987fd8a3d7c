/*
 * Purposes a Facebook login can be started for; AddCommentFragment passes LOGIN_TYPE_SHARE.
 */
package hk.com.galdelin.android.app.common;

public enum FacebookLoginType {
    LOGIN_TYPE_LINK,
    LOGIN_TYPE_RESTORE,
    LOGIN_TYPE_SHARE
}
