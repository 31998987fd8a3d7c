/*
 * Message ids; each constant keys one listener list in MessageCenter's map.
 */
package hk.com.galdelin.android.app.msg;

public enum MessageTable {

    MSG_CTL_TAP_SHARE_NEWS,

    MSG_CTL_RESTORE_SUCCESS,

    MSG_CTL_SHOP_LOAD_FINISH,

    MSG_CTL_NEWS_TAB_UPDATE,

    MSG_CTL_PERSSION_FINISH,

    MSG_CTL_NEWS_LIST_UPDATE,

}
