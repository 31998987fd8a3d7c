/*
 * Shared constants: a version-check marker, the country id, a push-token placeholder, user-image
 * keys, language codes, a fragment-id key and API connect and read timeouts. The mile caps rise by
 * 6000 per status from 5999 to 29999 and then jump to 49999, so a total of 6000 is the first value
 * above the normal cap.
 */
package hk.com.galdelin.android.app.common;

public class CommonFinal {
	public static final String VERSION_CHECK_LAST = "Latest";
	public static final String THIS_COUNTRY_ID = "HK";
	public static final String NO_PUSH_TOKEN = "NotAllowToPush";
	public static final String USER_IMG = "UserImg";
	public static final String USER_IMG_LOCAL_MARK = "Local";
	public static final String LANGUAGE_ENG = "eng";
	public static final String LANGUAGE_CHT = "cht";
	/** ユーザーステータス - ノーマル会員 最大累積マイル */
	public static final int MAX_NORMAL_MILE = 5999;
	/** ユーザーステータス - レッド会員 最大累積マイル */
	public static final int MAX_RED_MILE = 11999;
	/** ユーザーステータス - ブロンズ会員 最大累積マイル */
	public static final int MAX_BRONZE_MILE = 17999;
	/** ユーザーステータス - シルバー会員 最大累積マイル */
	public static final int MAX_SILVER_MILE = 23999;
	/** ユーザーステータス - ゴールド会員 最大累積マイル */
	public static final int MAX_GOLD_MILE = 29999;
	/** ユーザーステータス - プラチナ会員 最大累積マイル */
	public static final int MAX_PLATINUM_MILE = 49999;
	public static final String ID_FRAGMENT = "ID_FRAGMENT";
	
    /**
     * APIのコネクションタイムアウト
     */
    public static final int API_CONNECT_TIMEOUT = 7000;
    
    /**
     * APIのReadタイムアウト
     */
    public static final int API_READ_TIMEOUT = 20000;
}
