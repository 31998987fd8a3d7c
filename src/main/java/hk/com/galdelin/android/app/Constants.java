/*
 * Holds the app-wide fixed values: the app's own URI scheme, the map type, pairs of localized web
 * page addresses, the API root and version path, keys, a cache folder name and store image
 * addresses. Several addresses are built from MUJI_PREFIX or MUJI_API_KEY. All are constant
 * expressions, so each joined string is fixed when compiled.
 */
package hk.com.galdelin.android.app;

import hk.com.galdelin.android.app.helper.map.MapType;

public class Constants {

	/**
	 * Prefix of the app's own URI scheme.
	 */
	public static final String MUJI_SCHEME_HEADER = "galdelin-hkg://";
	/**
	 * The map type is fixed here rather than chosen at run time.
	 */
	public static final MapType MAP_FLAG = MapType.GOOGLE_MAP;

    public static final String PROJECT_ID = "YOUR_PROJECT_ID";

	/**
	 * Each page comes as a _CH and _EN pair, one for each page language.
	 */
	public static final String TUTORIAL_URL_CH = "https://www.retailer.example/hk/passport/";
	public static final String TUTORIAL_URL_EN = "https://www.retailer.example/hk-en/passport/";

	public static final String HELP_URL_CH = "https://www.retailer.example/hk/passport/faq/index.html";
	public static final String HELP_URL_EN = "https://www.retailer.example/hk-en/passport/faq/index.html";

	public static final String FAQ_URL_CH = "https://www.retailer.example/hk/passport/faq/index.html";
	public static final String FAQ_URL_EN = "https://www.retailer.example/hk-en/passport/faq/index.html";

	public static final String HO_TO_SAVE_ID_PIN_CH = "https://www.retailer.example/hk/passport/member_app/IDPIN.html";
	public static final String HO_TO_SAVE_ID_PIN_EN = "https://www.retailer.example/hk-en/passport/member_app/IDPIN.html";

	/**
	 * The agreement pages load from files packed in the app's assets rather than over the network.
	 */
	public static final String AGREEMENT_URL_CH = "file:///android_asset/muji_agreement_ch.html";
	public static final String AGREEMENT_URL_EN = "file:///android_asset/muji_agreement_en.html";

	public static final String ABOUT_URL_CH = "https://www.retailer.example/hk/passport/";
	public static final String ABOUT_URL_EN = "https://www.retailer.example/hk-en/passport/";

	public static final String MILE_POINT_URL_CH = "https://www.retailer.example/hk/passport/mile.html";
	public static final String MILE_POINT_URL_EN = "https://www.retailer.example/hk-en/passport/mile.html";

	public static final String MILE_HISTORY_HELPER_URL_CH = "https://www.retailer.example/hk/passport/mile_info/mailshoppingpoint.html";
	public static final String MILE_HISTORY_HELPER_URL_EN = "https://www.retailer.example/hk-en/passport/mile_info/mailshoppingpoint.html";

	public static final String MUJI_TOP_URL_CH = "https://www.retailer.example/hk/";
	public static final String MUJI_TOP_URL_EN = "https://www.retailer.example/hk-en/";

	/**
	 * Opens this application's own store listing through the market scheme.
	 */
	public static final String OWN_APP_PLAY_STORE_URL = "market://details?id=hk.com.galdelin.android.app";
	
	public static final String MUJI_ROOT_API_URL = "https://app.retailer-hk.example/member.mpp/api/app";

    /**
     * The {lan_code} token is a placeholder that has to be replaced with a language code before
     * the path is used.
     */
    public static final String MUJI_APP_VERSION = "/2/1.1.12/{lan_code}";

	public static final String MUJI_PREFIX = "https://app.retailer-hk.example/";

	public static final String MUJI_UPGRADE_URL = "https://app.retailer-hk.example/app_update/memberapp_android.apk";

	public static final String MUJI_API_KEY = "YOUR_API_KEY";

	/**
	 * Begins with a slash, so it can be joined to a parent directory path without another
	 * separator.
	 */
	public static final String MUJI_CACHE_PATH = "/HK_MUJI_PRODUCT";

	/**
	 * Derived from MUJI_PREFIX; changing the prefix moves this one and the coupon, gift and
	 * Instagram addresses below.
	 */
	public static final String MUJI_NET_STORE_LOGIN = MUJI_PREFIX + "web/";

	public static final String MUJI_COUPON_PREFIX = MUJI_PREFIX + "web/coupon/";
	
	public static final String MUJI_GIFT_PREFIX = MUJI_PREFIX + "web/gift/";

	/**
	 * Puts MUJI_API_KEY in as the authKey parameter and ends with an empty barcodeNo parameter, so
	 * a card barcode number has to be added to the end.
	 */
	public static final String CONFIRM_MUJI_CARD_POINT = "https://app.retailer-tw.example/member.mpp/web/membercard?authKey=" + MUJI_API_KEY + "&barcodeNo=";

	/**
	 * The query string carries fixed traffic-source tags.
	 */
	public static final String ONLINE_STORE_URL = "https://shop.retailer-hk.example/?utm_source=member%20app&utm_medium=ctr&utm_id=ec309";

	public static final String INSTAGRAM_BIND_URL = MUJI_PREFIX + "member.mpp/web/instagram/bind";
	public static final String INSTAGRAM_RESTORE_URL = MUJI_PREFIX + "member.mpp/web/instagram/restore";

	/**
	 * Fixed addresses of the online and retail store images.
	 */
	public static final String ONLINE_STORE_IMAGE_URL = "https://www.retailer-hk.example/ecommerce/online.jpg";
	public static final String RETAIL_STORE_IMAGE_URL = "https://www.retailer-hk.example/ecommerce/retail.jpg";

}
