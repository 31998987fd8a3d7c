package hk.com.galdelin.android.app.util;

/*
 * MUJI preference interface for shared preferences
 */
public interface MujiPreference {

    // barcode
    String barcodeNo();

    String barcodePin();

    // use english or not
    boolean isUsingEnglish();

    // change language
    boolean isChangLanguage();

    String localSettingStr();

    // if enable auto rotate
    boolean isEnableRotate();

    boolean isUserLocationPermition();

    // enable apply push or not
    boolean isEnablePush();

    // is the first time to use the app
    boolean isFirstPassport();

    // is the first time to go to feed
    boolean isFirstFeed();

    boolean isConveni();

    // return netstore status
    int statusOfNetstore();

    // todayString
    String todayString();

    // introduce version
    String introduceVersion();

    // user id
    String lastUserId();

    // channel id
    String lastChannelId();

    // shop data update date
    String updateShopDate();

    /**
     * In MujiPreference_ the time keys default to 19000101000000, a 14-digit yyyyMMddHHmmss-shaped
     * string.
     */
    String fromLastTime();

    // notice data date
    String noticeLastTime();

    String couponLastTime();

    // user image url
    String userImageUrl();

    String pushRegistrId();

    /**
     * MujiPreference_ defaults this to true, while isShopLoad and isDialogShowing default to
     * false.
     */
    boolean isShowImportantNotice();

    boolean isShopLoad();

    boolean isDialogShowing();

}
