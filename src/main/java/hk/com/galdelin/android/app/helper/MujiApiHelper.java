/*
 * Builds the parameter map for each of the app's REST calls and passes it to one of two injected
 * clients, returning that client's ResponseEntity unchanged. Almost every public method starts
 * from a new HashMap and runs it through getAuthKey, and most also run it through getBarcode. The
 * method then adds its own keys and calls the matching mClient method with the current language
 * code; getCardID is the one call that goes to mCardClient. The static mujiPrefs holder is the
 * shared state, supplying the stored barcode pair and the language code. afterInject must run
 * before any request so both clients have their request factory and error handler.
 */
package hk.com.galdelin.android.app.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import hk.com.galdelin.android.app.common.CommonFinal;
import hk.com.galdelin.android.app.helper.map.MapUtil;
import hk.com.galdelin.android.app.helper.map.MyLocation;
import hk.com.galdelin.android.app.manager.MujiApiErrorActionManager_;
import hk.com.galdelin.android.app.model.api.AddHoldProductResponse;
import hk.com.galdelin.android.app.model.api.AddWantProductResponse;
import hk.com.galdelin.android.app.model.api.CardResponse;
import hk.com.galdelin.android.app.model.api.CheckInResponse;
import hk.com.galdelin.android.app.model.api.CheckVersionResponse;
import hk.com.galdelin.android.app.model.api.CouponRedeem;
import hk.com.galdelin.android.app.model.api.DeleteHoldProductResponse;
import hk.com.galdelin.android.app.model.api.DeleteWantProductResponse;
import hk.com.galdelin.android.app.model.api.GetAccountInfoExResponse;
import hk.com.galdelin.android.app.model.api.GetAccountInfoResponse;
import hk.com.galdelin.android.app.model.api.GetAccountStatusResponse;
import hk.com.galdelin.android.app.model.api.GetAreaListWithShopResponse;
import hk.com.galdelin.android.app.model.api.GetCategoryTreeResponse;
import hk.com.galdelin.android.app.model.api.GetCheckInHistoryResponse;
import hk.com.galdelin.android.app.model.api.GetCommentListResponse;
import hk.com.galdelin.android.app.model.api.GetCouponListResponse;
import hk.com.galdelin.android.app.model.api.GetCouponRedeemList;
import hk.com.galdelin.android.app.model.api.GetFavoriteProductListResponse;
import hk.com.galdelin.android.app.model.api.GetFavoriteStoreListResponse;
import hk.com.galdelin.android.app.model.api.GetGiftListResponse;
import hk.com.galdelin.android.app.model.api.GetMileHistoryResponse;
import hk.com.galdelin.android.app.model.api.GetModifiedShopArrayResponse;
import hk.com.galdelin.android.app.model.api.GetMujiNewsCategoryListResponse;
import hk.com.galdelin.android.app.model.api.GetNewsListResponse;
import hk.com.galdelin.android.app.model.api.GetNotificationListResponse;
import hk.com.galdelin.android.app.model.api.GetOldMileResponse;
import hk.com.galdelin.android.app.model.api.GetPointHistoryResponse;
import hk.com.galdelin.android.app.model.api.GetProductDetailResponse;
import hk.com.galdelin.android.app.model.api.GetPurchaseHistoryResponse;
import hk.com.galdelin.android.app.model.api.GetRecommendItemListResponse;
import hk.com.galdelin.android.app.model.api.GetShopRelatedInfoResponse;
import hk.com.galdelin.android.app.model.api.GetStatusOfStartUpResponse;
import hk.com.galdelin.android.app.model.api.GetStockInfoResponse;
import hk.com.galdelin.android.app.model.api.GetWantHoldCommentResponse;
import hk.com.galdelin.android.app.model.api.Gift;
import hk.com.galdelin.android.app.model.api.MujiApiResponse;
import hk.com.galdelin.android.app.model.api.RegistAccountResponse;
import hk.com.galdelin.android.app.model.api.SearchItemResponse;
import hk.com.galdelin.android.app.service.MujiApiClient;
import hk.com.galdelin.android.app.service.MujiCardApiClient;
import hk.com.galdelin.android.app.util.CommonUtil;
import hk.com.galdelin.android.app.util.LogUtil;
import hk.com.galdelin.android.app.util.MujiPreference_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.rest.spring.api.RestErrorHandler;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;

/**
 * Keeps no per-request state: each public method builds and sends its own map, so the fields hold
 * only injected collaborators and the shared preference holder.
 */
public class MujiApiHelper {
    private static final String TAG = "MujiApiHelper";

    /**
     * Key names used by more than one method; every other key is an inline string literal, so
     * renaming a server field means updating both these constants and the literals.
     */
    private static final String AUTH_KEY = "authKey";
    private static final String BARCODE_NO = "barcodeNo";
    private static final String BARCODE_PIN = "barcodePin";
    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";
    /**
     * Sent as "appType" by registAccount, updateAccount and two of the getNewsList overloads, and
     * as "type" by checkVersion, registerPushId and getStatusOfStartUp; the gift and coupon calls
     * put a separate literal 2 under "type".
     */
    private static final int APP_TYPE = 2;

    /**
     * Static so the static helpers getAuthKey and getBarcode can read it. getBarcode dereferences
     * it directly and no method in this class assigns it, so it must be set before any request
     * that adds the barcode.
     */
    static MujiPreference_ mujiPrefs;
    /**
     * Filled by AndroidAnnotations; used to look up the shared error handler and the installed
     * package's version name.
     */
    @RootContext
    Context mContext;
    /**
     * Main API client; every public method except getCardID calls it, always passing the language
     * code as the first argument.
     */
    @Bean
    MujiApiClient mClient;
    /**
     * Separate client used only by getCardID, which passes no language code.
     */
    @Bean
    MujiCardApiClient mCardClient;

    /**
     * Runs after injection has filled mContext, mClient and mCardClient, so this setup cannot move
     * into a constructor where those fields would still be null. Only mClient gets the connect and
     * read timeouts from CommonFinal. mCardClient gets a new factory with no timeouts set here, so
     * it keeps that factory's defaults. Both clients end up with the same error handler instance.
     */
    @AfterInject
    public void afterInject() {
        HttpComponentsClientHttpRequestFactory factory = new HttpComponentsClientHttpRequestFactory();
        factory.setConnectTimeout(CommonFinal.API_CONNECT_TIMEOUT);
        factory.setReadTimeout(CommonFinal.API_READ_TIMEOUT);
        mClient.getRestTemplate().setRequestFactory(factory);
        
        // Goes through setRestErrorHandler so one handler is installed on both clients at once.
        setRestErrorHandler(MujiApiErrorActionManager_.getInstance_(mContext));
        
        mCardClient.getRestTemplate().setRequestFactory(new HttpComponentsClientHttpRequestFactory());
    }

    /**
     * Writes the fixed auth key under "authKey" and returns the same map it was given. Returning
     * the map is what allows the nested form getBarcode(getAuthKey(new HashMap...)) used
     * throughout. Every request built in this class passes through this step.
     */
    private static Map<String, Object> getAuthKey(Map<String, Object> parameters){
        parameters.put(AUTH_KEY, "YOUR_AUTH_KEY");
        return parameters;
    }

    /**
     * Adds barcodeNo and barcodePin only when the stored number is non-empty, and returns the same
     * map. When no number is stored, the request goes out with neither barcode key. When a number
     * is present, the PIN is copied exactly as stored, even if it is empty.
     */
    private static Map<String, Object> getBarcode(Map<String, Object> parameters){
        if (mujiPrefs.barcodeNo().get().isEmpty() == false){
            parameters.put(BARCODE_NO, mujiPrefs.barcodeNo().get());
            parameters.put(BARCODE_PIN, mujiPrefs.barcodePin().get());
        }
        return parameters;
    }
    
    /**
     * Public so a caller can replace the handler on both clients together; afterInject calls it
     * with the default error action manager.
     */
    public void setRestErrorHandler(RestErrorHandler handler) {
    	mClient.setRestErrorHandler(handler);
    	mCardClient.setRestErrorHandler(handler);
    }

    /**
     * Delegates to CommonUtil with the shared preferences; its result is the first argument of
     * every mClient call.
     */
    public String getLanguageCode() {
        return CommonUtil.getLanguageCode(mujiPrefs);
    }

    /**
     * Adds no barcode. Gender is sent as a string, unlike updateAccount, which sends an int, and
     * gender and birthday are simply left out when null. The language code is sent twice: in the
     * body as "languageCode" and as the client's first argument.
     */
    public ResponseEntity<RegistAccountResponse> registAccount(Integer gender, String birthday, String deviceToken) {
        Map<String, Object> parameters = getAuthKey(new HashMap<String, Object>());
        if (gender != null) {
            parameters.put("gender", gender.toString());
        }
        if (birthday != null) {
            parameters.put("birthday", birthday);
        }

        // A null or empty token is replaced with a fixed marker string, so "deviceToken" is always
        // present. For example, "" sends the marker, while "abc" is sent unchanged.
        if (deviceToken == null || deviceToken.equals("")) {
            parameters.put("deviceToken", "SomeErrorOccurred");
        }
        else {
            parameters.put("deviceToken", deviceToken);
        }

        parameters.put("appType", APP_TYPE);
        parameters.put("languageCode", CommonUtil.getLanguageCode(mujiPrefs));
        
        return mClient.registAccount(getLanguageCode(), parameters);
    }
    /**
     * Unlike registAccount, this carries the stored barcode and always sends "gender", using the
     * int value when given and 0 otherwise. birthday, mailAddress and nickName are sent only when
     * non-null, so passing null leaves that key out of the request.
     */
    public ResponseEntity<GetAccountInfoResponse> updateAccount(Integer gender, String birthday, String deviceToken, String nickName, String mailAddress) {
        Map<String, Object> parameters = getBarcode(getAuthKey(new HashMap<String, Object>()));
        if (gender != null) {
            parameters.put("gender", gender.intValue());
        }
        else {
        	parameters.put("gender", 0);
        }
        if (birthday != null) {
            parameters.put("birthday", birthday);
        }

        // Same null-or-empty rule as registAccount: the marker string takes the place of a missing
        // token.
        if (deviceToken == null || deviceToken.equals("")) {
            parameters.put("deviceToken", "SomeErrorOccurred");
        }
        else {
            parameters.put("deviceToken", deviceToken);
        }
        
        if (mailAddress != null) {
            parameters.put("mailAddress", mailAddress);
        }
        

        parameters.put("appType", APP_TYPE);
        parameters.put("languageCode", CommonUtil.getLanguageCode(mujiPrefs));
        if (nickName != null) {
            parameters.put("nickName", nickName);
        }

        return mClient.updateAccount(getLanguageCode(), parameters);
    }

    /**
     * The request holds only the auth key and the stored barcode pair, with no other parameters;
     * getAccountStatus below builds the identical map.
     */
    public ResponseEntity<GetAccountInfoResponse> getAccountInfo() {
        Map<String, Object> parameters = getBarcode(getAuthKey(new HashMap<String, Object>()));
        return mClient.getAccountInfo(getLanguageCode(), parameters);
    }

    public ResponseEntity<GetAccountStatusResponse> getAccountStatus() {
        Map<String, Object> parameters = getBarcode(getAuthKey(new HashMap<String, Object>()));
        return mClient.getAccountStatus(getLanguageCode(), parameters);
    }



    /**
     * Sends a fixed "type" of 2 plus sortKey, start and num, each left out when null.
     * getGiftApplicationHistory builds exactly the same map and differs only in the client method
     * it calls.
     */
    public ResponseEntity<GetGiftListResponse> getGiftList(String sortKey, Integer start, Integer num) {
        Map<String, Object> parameters = getBarcode(getAuthKey(new HashMap<String, Object>()));
        parameters.put("type", 2);
        if (sortKey != null){
            parameters.put("sortKey", sortKey);
        }
        if (start != null)
        {
            parameters.put("start", start);
        }
        if (num != null)
        {
            parameters.put("num", num);
        }
        return mClient.getGiftList(getLanguageCode(), parameters);
    }

    public ResponseEntity<GetGiftListResponse> getGiftApplicationHistory(String sortKey, Integer start, Integer num) {
        Map<String, Object> parameters = getBarcode(getAuthKey(new HashMap<String, Object>()));
        parameters.put("type", 2);
        if (sortKey != null){
            parameters.put("sortKey", sortKey);
        }
        if (start != null)
        {
            parameters.put("start", start);
        }
        if (num != null)
        {
            parameters.put("num", num);
        }
        return mClient.getGiftApplicationHistory(getLanguageCode(), parameters);
    }

    /**
     * The id is sent under the key "pointQiftId" exactly as spelled here. A null giftId sends only
     * the auth, barcode and type keys.
     */
    public ResponseEntity<Gift> getGiftDetail(Integer giftId) {
        Map<String, Object> parameters = getBarcode(getAuthKey(new HashMap<String, Object>()));
        parameters.put("type", 2);
        if (giftId != null){
            parameters.put("pointQiftId", giftId);

        }
        return mClient.getGiftDetail(getLanguageCode(), parameters);
    }

    /**
     * No paging or filter keys are added; the request identifies the member through the auth key
     * and barcode alone.
     */
    public ResponseEntity<GetCouponListResponse> getCouponList() {
        Map<String, Object> parameters = getBarcode(getAuthKey(new HashMap<String, Object>()));
        return mClient.getCouponList(getLanguageCode(), parameters);
    }


    /**
     * The coupon code is sent alongside the literal type 2; a null code leaves "couponCd" out.
     */
    public ResponseEntity<CouponRedeem> getCouponDetailToRedeem(String couponCd) {
        Map<String, Object> parameters = getBarcode(getAuthKey(new HashMap<String, Object>()));
        parameters.put("type", 2);
        if (couponCd != null){
            parameters.put("couponCd", couponCd);
        }
        return mClient.getCouponDetailToRedeem(getLanguageCode(), parameters);
    }

    /**
     * Same optional start, num and sortKey handling as getGiftList; the different put order has no
     * effect on a HashMap. getCouponRedeemHistory builds an identical map for another endpoint.
     */
    public ResponseEntity<GetCouponRedeemList> getCouponListToRedeem(String sortKey, Integer start, Integer num) {
        Map<String, Object> parameters = getBarcode(getAuthKey(new HashMap<String, Object>()));
        parameters.put("type", 2);
        if (start != null){
            parameters.put("start", start);
        }
        if (num != null)
        {
            parameters.put("num", num);
        }
        if (sortKey != null){
            parameters.put("sortKey", sortKey);
        }
        return mClient.getCouponListToRedeem(getLanguageCode(), parameters);
    }

    public ResponseEntity<GetMujiNewsCategoryListResponse> getMujiNewsCategoryList() {
        Map<String, Object> parameters = getBarcode(getAuthKey(new HashMap<String, Object>()));
        return mClient.getMujiNewsCategoryList(getLanguageCode(), parameters);
    }

    public ResponseEntity<GetCouponRedeemList> getCouponRedeemHistory(String sortKey, Integer start, Integer num) {
        Map<String, Object> parameters = getBarcode(getAuthKey(new HashMap<String, Object>()));
        parameters.put("type", 2);
        if (start != null){
            parameters.put("start", start);
        }
        if (num != null)
        {
            parameters.put("num", num);
        }
        if (sortKey != null){
            parameters.put("sortKey", sortKey);
        }
        return mClient.getCouponRedeemHistory(getLanguageCode(), parameters);
    }

    /**
     * startDate and endDate are put even when null, while start and num are added only when
     * non-null.
     */
    public ResponseEntity<GetMileHistoryResponse> getMileHistory(String startDate, String endDate, Integer start, Integer num) {
        Map<String, Object> parameters = getBarcode(getAuthKey(new HashMap<String, Object>()));
        parameters.put("startDate", startDate);
        parameters.put("endDate", endDate);
        if (start != null){
            parameters.put("start", start);
        }
        if (num != null)
        {
            parameters.put("num", num);
        }
        return mClient.getMileHistory(getLanguageCode(), parameters);
    }
    /**
     * startYear and endYear are always put, null included, and the caller controls paging.
     * getOldMile, by contrast, fixes the paging values.
     */
    public ResponseEntity<GetOldMileResponse> getOldMileDetail(Integer startYear, Integer endYear, Integer start, Integer num) {
        Map<String, Object> parameters = getBarcode(getAuthKey(new HashMap<String, Object>()));
        parameters.put("startYear", startYear);
        parameters.put("endYear", endYear);
        if (start != null){
            parameters.put("start", start);
        }
        if (num != null)
        {
            parameters.put("num", num);
        }
        return mClient.getOldMileDetail(getLanguageCode(), parameters);
    }
    
    /**
     * The e-store address and password are passed as given, null included. linkNetstoreConfirm
     * builds the same map for its own endpoint, and the card and mgid link/confirm pairs below
     * follow the same pattern.
     */
    public ResponseEntity<MujiApiResponse> linkNetstore(String ecMailAddress, String ecPassword) {
    	Map<String, Object> parameters = getBarcode(getAuthKey(new HashMap<String, Object>()));
    	parameters.put("ecMailAddress", ecMailAddress);
    	parameters.put("ecPassword", ecPassword);
    	return mClient.linkNetstore(getLanguageCode(), parameters);
    }
    
    public ResponseEntity<MujiApiResponse> linkNetstoreConfirm(String ecMailAddress, String ecPassword) {
    	Map<String, Object> parameters = getBarcode(getAuthKey(new HashMap<String, Object>()));
    	parameters.put("ecMailAddress", ecMailAddress);
    	parameters.put("ecPassword", ecPassword);
    	return mClient.linkNetstoreConfirm(getLanguageCode(), parameters);
    }
    
    public ResponseEntity<MujiApiResponse> linkMujiCard(String creditCardNo, String creditCardPin) {
    	Map<String, Object> parameters = getBarcode(getAuthKey(new HashMap<String, Object>()));
    	parameters.put("creditCardNo", creditCardNo);
    	parameters.put("creditCardPin", creditCardPin);
    	return mClient.linkMujiCard(getLanguageCode(), parameters);
    }
    
    public ResponseEntity<MujiApiResponse> linkMujiCardConfirm(String creditCardNo, String creditCardPin) {
    	Map<String, Object> parameters = getBarcode(getAuthKey(new HashMap<String, Object>()));
    	parameters.put("creditCardNo", creditCardNo);
    	parameters.put("creditCardPin", creditCardPin);
    	return mClient.linkMujiCardConfirm(getLanguageCode(), parameters);
    }
    
    public ResponseEntity<MujiApiResponse> linkMgid(String mgid) {
    	Map<String, Object> parameters = getBarcode(getAuthKey(new HashMap<String, Object>()));
    	parameters.put("mgid", mgid);
    	return mClient.linkMgid(getLanguageCode(), parameters);
    }
    
    public ResponseEntity<MujiApiResponse> linkMgidConfirm(String mgid) {
    	Map<String, Object> parameters = getBarcode(getAuthKey(new HashMap<String, Object>()));
    	parameters.put("mgid", mgid);
    	return mClient.linkMgidConfirm(getLanguageCode(), parameters);
    }
    
    /**
     * Reads no stored barcode. Both the pair to remove and the pair to restore come from the
     * caller, and all four keys are always sent, even when null.
     */
    public ResponseEntity<MujiApiResponse> linkOldDevice(String barcodeNoToRemove, String barcodePinToRemove, String barcodeNoToRestore, String barcodePinToRestore) {
    	Map<String, Object> parameters = getAuthKey(new HashMap<String, Object>());
    	parameters.put("barcodeNoToRemove", barcodeNoToRemove);
    	parameters.put("barcodePinToRemove", barcodePinToRemove);
    	parameters.put("barcodeNoToRestore", barcodeNoToRestore);
    	parameters.put("barcodePinToRestore", barcodePinToRestore);
    	return mClient.linkOldDevice(getLanguageCode(), parameters);
    }

    /**
     * Like linkOldDevice, except the removal pair is included only when barcodeNoToRemove is
     * non-empty. For example, a null or "" number drops both removal keys, even when a PIN was
     * supplied. The restore pair and languageCode are always sent.
     */
    public ResponseEntity<GetAccountInfoResponse> restoreAccount(String barcodeNoToRemove, String barcodePinToRemove,
                                                                 String barcodeNoToRestore, String barcodePinToRestore) {
        Map<String, Object> parameters = getAuthKey(new HashMap<String, Object>());
        if (barcodeNoToRemove != null && barcodeNoToRemove.length() > 0) {
            parameters.put("barcodeNoToRemove", barcodeNoToRemove);
            parameters.put("barcodePinToRemove", barcodePinToRemove);
        }
        parameters.put("barcodeNoToRestore", barcodeNoToRestore);
        parameters.put("barcodePinToRestore", barcodePinToRestore);
        parameters.put("languageCode", CommonUtil.getLanguageCode(mujiPrefs));

        return mClient.restoreAccount(getLanguageCode(), parameters);
    }

    /**
     * Values written under "bindType"; restoreAccountByOtherIDs and bindingAccount choose between
     * them.
     */
    public static final Integer BIND_TYPE_FACEBOOK = 1;
    public static final Integer BIND_TYPE_INSTAGRAM = 2;
    /**
     * Uses the same optional removal pair as restoreAccount. With both social IDs given, both ID
     * keys are sent, but the Instagram branch runs last and overwrites bindType, so the request
     * carries 2. With only a Facebook ID it carries 1, and with neither ID there is no bindType
     * key.
     */
    public ResponseEntity<GetAccountInfoExResponse> restoreAccountByOtherIDs(String barcodeNoToRemove, String barcodePinToRemove,
                                                                 String facebookUserId, String instagramUserId) {
        Map<String, Object> parameters = getAuthKey(new HashMap<String, Object>());
        if (barcodeNoToRemove != null && barcodeNoToRemove.length() > 0) {
            parameters.put("barcodeNoToRemove", barcodeNoToRemove);
            parameters.put("barcodePinToRemove", barcodePinToRemove);
        }
        if (facebookUserId != null) {
            parameters.put("facebookUserId", facebookUserId);
            parameters.put("bindType", BIND_TYPE_FACEBOOK);
        }
        if (instagramUserId != null) {
            parameters.put("instagramUserId", instagramUserId);
            parameters.put("bindType", BIND_TYPE_INSTAGRAM);
        }
        parameters.put("languageCode", CommonUtil.getLanguageCode(mujiPrefs));

        return mClient.restoreAccountByOtherIDs(getLanguageCode(), parameters);
    }

    /**
     * Three overloads call the same client method with different maps. This one adds the barcode
     * and appType; the shop-code overload adds neither; the category overload also adds location
     * and paging.
     */
    public ResponseEntity<GetNewsListResponse> getNewsList() {
        Map<String, Object> parameters = getBarcode(getAuthKey(new HashMap<String, Object>()));
        parameters.put("appType", APP_TYPE);
        return mClient.getNewsList(getLanguageCode(), parameters);
    }

    /**
     * No barcode or appType is added, and shopCd is put even when null.
     */
    public ResponseEntity<GetNewsListResponse> getNewsList(String shopCode) {
        Map<String, Object> parameters = getAuthKey(new HashMap<String, Object>());
        parameters.put("shopCd", shopCode);
        return mClient.getNewsList(getLanguageCode(), parameters);
    }

    /**
     * newsCategoryId is always put, null included, whereas start and num are added only when
     * non-null.
     */
    public ResponseEntity<GetNewsListResponse> getNewsList(Integer newsCategoryId, Integer start, Integer num, Activity mActivity) {
        Map<String, Object> parameters = getBarcode(getAuthKey(new HashMap<String, Object>()));
        parameters.put("appType", APP_TYPE);
        //Get latest location and put into request parameters
        MyLocation location = MapUtil.getLocationByRule(mActivity);
        // When MapUtil returns no location, latitude and longitude are left out and the request
        // still goes out. searchItems, getProductDetail and getFavoriteProductList repeat this
        // pattern.
        if (location != null) {
            parameters.put(LATITUDE, location.getLatitude());
            parameters.put(LONGITUDE, location.getLongitude());
        }
        if(start != null){
            parameters.put("start", start);
        }
        if(num != null){
            parameters.put("num", num);
        }
        parameters.put("newsCategoryId", newsCategoryId);
        return mClient.getNewsList(getLanguageCode(), parameters);
    }

    /**
     * Shop code and country id are always put, null included. These are the same two keys that
     * addFavoriteStore and deleteFavoriteStore send.
     */
    public ResponseEntity<GetShopRelatedInfoResponse> getShopRelatedInfo(String shopCode, String countryId) {
        Map<String, Object> parameters = getBarcode(getAuthKey(new HashMap<String, Object>()));
        parameters.put("shopCd", shopCode);
        parameters.put("countryId", countryId);
        return mClient.getShopRelatedInfo(getLanguageCode(), parameters);
    }

    public ResponseEntity<GetRecommendItemListResponse> getRecommendItemList() {
        Map<String, Object> parameters = getBarcode(getAuthKey(new HashMap<String, Object>()));
        return mClient.getRecommendItemList(getLanguageCode(), parameters);
    }

    /**
     * No barcode is added; the category tree request carries only the auth key.
     */
    public ResponseEntity<GetCategoryTreeResponse> getCategoryTree() {
        Map<String, Object> parameters = getAuthKey(new HashMap<String, Object>());
        return mClient.getCategoryTree(getLanguageCode(), parameters);
    }

    /**
     * No barcode is added. categoryId and keyword are always put, null included, while start and
     * num are optional. The Activity is used only for the location lookup.
     */
    public ResponseEntity<SearchItemResponse> searchItems(String categoryId, String keyword, Integer start, Integer num, Activity mActivity) {
        Map<String, Object> parameters = getAuthKey(new HashMap<String, Object>());
        parameters.put("categoryId", categoryId);
        parameters.put("keyword", keyword);

        if (start != null) {
            parameters.put("start", start);
        }

        if (num != null) {
            parameters.put("num", num);
        }
        //Get latest location and put into request parameters
        MyLocation location = MapUtil.getLocationByRule(mActivity);
        if (location != null) {
            parameters.put(LATITUDE, location.getLatitude());
            parameters.put(LONGITUDE, location.getLongitude());
        }
        return mClient.searchItems(getLanguageCode(), parameters);
    }

    /**
     * The product code goes under "jan", the key also used by the stock, favorite, want, hold and
     * comment calls.
     */
    public ResponseEntity<GetProductDetailResponse> getProductDetail(String productCode, Activity mActivity) {
        Map<String, Object> parameters = getBarcode(getAuthKey(new HashMap<String, Object>()));
        parameters.put("jan", productCode);
        //Get latest location and put into request parameters
        MyLocation location = MapUtil.getLocationByRule(mActivity);
        if (location != null) {
            parameters.put(LATITUDE, location.getLatitude());
            parameters.put(LONGITUDE, location.getLongitude());
        }
        return mClient.getProductDetail(getLanguageCode(), parameters);
    }

    /**
     * Unlike getProductDetail, this adds neither the barcode nor a location.
     */
    public ResponseEntity<GetStockInfoResponse> getStockInfo(String productCode) {
        Map<String, Object> parameters = getAuthKey(new HashMap<String, Object>());
        parameters.put("jan", productCode);
        return mClient.getStockInfo(getLanguageCode(), parameters);
    }

    public ResponseEntity<GetAreaListWithShopResponse> getAreaListWithShop() {
        Map<String, Object> parameters = getAuthKey(new HashMap<String, Object>());
        return mClient.getAreaListWithShop(getLanguageCode(), parameters);
    }

    /**
     * getAllFlg is forwarded only when non-null and no greater than 3. For example, 2 is sent and
     * 5 is dropped without notice, while a negative value such as -1 still passes the check.
     * "from" is always sent, null included.
     */
    public ResponseEntity<GetModifiedShopArrayResponse> getModifiedShopArray(String date, Integer getAllFlg) {
        Map<String, Object> parameters = getAuthKey(new HashMap<String, Object>());
        if (getAllFlg != null && getAllFlg <= 3) {
            parameters.put("getAllFlg", getAllFlg);
        }

        parameters.put("from", date);
        return mClient.getModifiedShopArray(getLanguageCode(), parameters);
    }

    /**
     * sortKey is always put, null included; start and num are added only when non-null.
     */
    public ResponseEntity<GetPurchaseHistoryResponse> getPurchaseHistory(Integer start, Integer num, String sortKey) {
        Map<String, Object> parameters = getBarcode(getAuthKey(new HashMap<String, Object>()));
        if (start != null)
        {
            parameters.put("start", start);
        }
        if (num != null) {
            parameters.put("num", num);
        }
        parameters.put("sortKey", sortKey);

        return mClient.getPurchaseHistory(getLanguageCode(), parameters);
    }

    /**
     * Same paging and sortKey rules as getPurchaseHistory, plus the optional location pair.
     */
    public ResponseEntity<GetFavoriteProductListResponse> getFavoriteProductList(Integer start, Integer num, String sortKey, Activity mActivity) {
        Map<String, Object> parameters = getBarcode(getAuthKey(new HashMap<String, Object>()));
        if (start != null)
        {
            parameters.put("start", start);
        }
        if (num != null) {
            parameters.put("num", num);
        }
        parameters.put("sortKey", sortKey);
        //Get latest location and put into request parameters
        MyLocation location = MapUtil.getLocationByRule(mActivity);
        if (location != null) {
            parameters.put(LATITUDE, location.getLatitude());
            parameters.put(LONGITUDE, location.getLongitude());
        }
        return mClient.getFavoriteProductList(getLanguageCode(), parameters);
    }


    public ResponseEntity<MujiApiResponse> addFavoriteProduct(String productCode) {
        Map<String, Object> parameters = getBarcode(getAuthKey(new HashMap<String, Object>()));
        parameters.put("jan", productCode);

        return mClient.addFavoriteProduct(getLanguageCode(), parameters);
    }

    public ResponseEntity<MujiApiResponse> deleteFavoriteProduct(String productCode) {
        Map<String, Object> parameters = getBarcode(getAuthKey(new HashMap<String, Object>()));
        parameters.put("jan", productCode);

        return mClient.deleteFavoriteProduct(getLanguageCode(), parameters);
    }

    /**
     * Unlike the other paged calls, start, num and sortKey are all put without null checks.
     */
    public ResponseEntity<GetFavoriteStoreListResponse> getFavoriteStoreList(Integer start, Integer num, String sortKey) {
        Map<String, Object> parameters = getBarcode(getAuthKey(new HashMap<String, Object>()));
        parameters.put("start", start);
        parameters.put("num", num);
        parameters.put("sortKey", sortKey);

        return mClient.getFavoriteStoreList(getLanguageCode(), parameters);
    }


    /**
     * addFavoriteStore and deleteFavoriteStore send identical maps and differ only in the endpoint
     * they call.
     */
    public ResponseEntity<MujiApiResponse> addFavoriteStore(String shopCode, String countryId) {
        Map<String, Object> parameters = getBarcode(getAuthKey(new HashMap<String, Object>()));
        parameters.put("shopCd", shopCode);
        parameters.put("countryId", countryId);

        return mClient.addFavoriteStore(getLanguageCode(), parameters);
    }

    public ResponseEntity<MujiApiResponse> deleteFavoriteStore(String shopCode, String countryId) {
        Map<String, Object> parameters = getBarcode(getAuthKey(new HashMap<String, Object>()));
        parameters.put("shopCd", shopCode);
        parameters.put("countryId", countryId);

        return mClient.deleteFavoriteStore(getLanguageCode(), parameters);
    }

    public ResponseEntity<GetNotificationListResponse> getNotificationList(){
        Map<String, Object> parameters = getBarcode(getAuthKey(new HashMap<String, Object>()));
        return mClient.getNotificationList(getLanguageCode(), parameters);
    }

    /**
     * Primitive int years can never be null. Paging is fixed at start 1 and num 10, so this method
     * cannot request later pages; getOldMileDetail takes those values from the caller.
     */
    public ResponseEntity<GetOldMileResponse> getOldMile(int start, int end){
        Map<String,Object> parameters = getBarcode(getAuthKey(new HashMap<String, Object>()));

        parameters.put("startYear", start);
        parameters.put("endYear", end);
        parameters.put("start",1);
        parameters.put("num",10);

        return mClient.getOldMile(getLanguageCode(), parameters);
    }

    /**
     * shopCd, countryId and stampId are always put, null included; stampIndex is added only when
     * non-null.
     */
    public ResponseEntity<CheckInResponse> checkin(String countryId, String shopCode, String stampId, String stampIndex){
        Map<String, Object> parameters = getBarcode(getAuthKey(new HashMap<String, Object>()));
        parameters.put("shopCd",shopCode);
        parameters.put("countryId",countryId);
        parameters.put("stampId",stampId);
        if(stampIndex != null){
            parameters.put("stampIndex",stampIndex);
        }
        // Log only non-secret fields; the map also holds the auth key and barcode PIN
        LogUtil.d("checkIn : shopCd=" + shopCode + ", countryId=" + countryId + ", stampId=" + stampId + ", stampIndex=" + stampIndex);
        return mClient.checkin(getLanguageCode(), parameters);
    }

    public ResponseEntity<GetCheckInHistoryResponse> getCheckInHistory(Integer start, Integer num){
        Map<String, Object> parameters = getBarcode(getAuthKey(new HashMap<String, Object>()));
        if(start != null){
            parameters.put("start",start);
        }
        if(num != null){
            parameters.put("num",num);
        }
        return mClient.getCheckInHistory(getLanguageCode(), parameters);
    }

    /**
     * Sends the version name read from the package manager, not one passed in by the caller, under
     * the same "type" key as the other APP_TYPE calls. No barcode is added.
     */
    public ResponseEntity<CheckVersionResponse> checkVersion(){
        Map<String, Object> parameters = getAuthKey(new HashMap<String, Object>());
        parameters.put("type", APP_TYPE);
        parameters.put("version", getVersionName(mContext));
        return mClient.checkVersion(getLanguageCode(), parameters);
    }

    /*
     * @param deviceToken push notification device token.
     */
    public ResponseEntity<MujiApiResponse> registerPushId(String deviceToken){
        // The token is sent as given; unlike registAccount, a null or empty token is not replaced
        // with the marker string.
        Map<String, Object> parameters = getBarcode(getAuthKey(new HashMap<String, Object>()));
        parameters.put("type", APP_TYPE);
        parameters.put("deviceToken", deviceToken);
        return mClient.registerPushId(getLanguageCode(), parameters);
    }

    /**
     * The date arguments go under keys with different names: newsUpdateDate becomes
     * "fromLastTime", newsUpdateDateFrom becomes "noticeLastTime" and newsUpdateDateTo becomes
     * "couponLastTime". Any change to the signature must keep this mapping.
     */
    public ResponseEntity<GetStatusOfStartUpResponse> getStatusOfStartUp(String appVersion, String newsUpdateDate, String newsUpdateDateFrom, String newsUpdateDateTo) {
        Map<String, Object> parameters = getBarcode(getAuthKey(new HashMap<String, Object>()));
        parameters.put("type", APP_TYPE);
        parameters.put("version", appVersion);
        parameters.put("fromLastTime", newsUpdateDate);
        parameters.put("noticeLastTime", newsUpdateDateFrom);
        parameters.put("couponLastTime", newsUpdateDateTo);
        return mClient.getStatusOfStartUp(getLanguageCode(), parameters);
    }

    public ResponseEntity<GetPointHistoryResponse> getPointHistory(){
        Map<String, Object> parameters = getBarcode(getAuthKey(new HashMap<String, Object>()));
        return mClient.getPointHistory(getLanguageCode(), parameters);
    }

    /**
     * Flag 0 requests no optional package details. If the lookup throws NameNotFoundException, the
     * error is logged and "" is returned, so checkVersion still sends a request, with an empty
     * version.
     */
    private static String getVersionName(Context context){
        PackageManager manager = context.getPackageManager();
        String versionName = "";
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("[VersionNameError]",e);
        }
        LogUtil.d("[versionName]"+versionName);
        return versionName;
    }

    /**
     * The only call routed to mCardClient, and the only one without a language code. The mgid is
     * sent under "unionID", and no barcode is added.
     */
    public ResponseEntity<CardResponse> getCardID(String mgid){
        Map<String, Object> parameters = getAuthKey(new HashMap<String, Object>());
        parameters.put("unionID", mgid);
        return mCardClient.getCardID(parameters);
    }

    /**
     * start and num are added only when non-null; the request otherwise carries just the auth key
     * and barcode.
     */
    public ResponseEntity<GetWantHoldCommentResponse> getWantHoldComment(Integer start, Integer num) {
        Map<String, Object> parameters = getBarcode(getAuthKey(new HashMap<String, Object>()));
        if(start != null){
            parameters.put("start", start);
        }
        if(num!=null){
            parameters.put("num",num);
        }
        return mClient.getWantHoldComment(getLanguageCode(), parameters);
    }
    /**
     * addWantProduct, deleteWantProduct, addHoldProduct and deleteHoldProduct each send only "jan"
     * besides the auth key and barcode; they differ only in the client method called.
     */
    public ResponseEntity<AddWantProductResponse> addWantProduct(String jan) {
        Map<String, Object> parameters = getBarcode(getAuthKey(new HashMap<String, Object>()));
        parameters.put("jan", jan);
        return mClient.addWantProduct(getLanguageCode(), parameters);
    }
    public ResponseEntity<DeleteWantProductResponse> deleteWantProduct(String jan) {
        Map<String, Object> parameters = getBarcode(getAuthKey(new HashMap<String, Object>()));
        parameters.put("jan", jan);
        return mClient.deleteWantProduct(getLanguageCode(), parameters);
    }
    public ResponseEntity<AddHoldProductResponse> addHoldProduct(String jan) {
        Map<String, Object> parameters = getBarcode(getAuthKey(new HashMap<String, Object>()));
        parameters.put("jan", jan);
        return mClient.addHoldProduct(getLanguageCode(), parameters);
    }
    public ResponseEntity<DeleteHoldProductResponse> deleteHoldProduct(String jan) {
        Map<String, Object> parameters = getBarcode(getAuthKey(new HashMap<String, Object>()));
        parameters.put("jan", jan);
        return mClient.deleteHoldProduct(getLanguageCode(), parameters);
    }
    /**
     * "nickName" is always present: a null or empty value becomes "", and any other value is sent
     * as is. sendToFBFlag is a primitive and is always sent; commentId is added only when
     * non-null.
     */
    public ResponseEntity<MujiApiResponse> addComment(String productCode, String comment, String nickName, int sendToFBFlag, String commentId) {
        Map<String, Object> parameters = getBarcode(getAuthKey(new HashMap<String, Object>()));
        parameters.put("jan", productCode);
        parameters.put("comment", comment);
        if((nickName != null) && (nickName.equals("") == false)){
            parameters.put("nickName", nickName);
        }else {
            parameters.put("nickName", "");
        }
        parameters.put("sendToFBFlag", sendToFBFlag);
        if(commentId!= null){
            parameters.put("commentId",commentId);
        }
        return mClient.addComment(getLanguageCode(), parameters);
    }
    /**
     * Both jan and commentId are always put, null included.
     */
    public ResponseEntity<MujiApiResponse> deleteComment(String productCode, String commentId) {
        Map<String, Object> parameters = getBarcode(getAuthKey(new HashMap<String, Object>()));
        parameters.put("jan", productCode);
        parameters.put("commentId", commentId);
        return mClient.deleteComment(getLanguageCode(), parameters);
    }
    /**
     * jan and autherFlag are always put, even when null; start and num are added only when
     * non-null.
     */
    public ResponseEntity<GetCommentListResponse> getCommentList(String productCode, Integer start, Integer num, Integer autherFlag) {
        Map<String, Object> parameters = getBarcode(getAuthKey(new HashMap<String, Object>()));
        parameters.put("jan", productCode);
        if (start != null) {
            parameters.put("start", start);
        }
        if (num != null) {
            parameters.put("num", num);
        }
        parameters.put("autherFlag", autherFlag);
        return mClient.getCommentList(getLanguageCode(), parameters);
    }
    /**
     * Follows the same bindType rules as restoreAccountByOtherIDs, with one extra last step:
     * isRegister true forces bindType to 1. For example, an Instagram-only call with isRegister
     * true sends instagramUserId with bindType 1.
     */
    public ResponseEntity<MujiApiResponse> bindingAccount(String facebookUserId, String instagramUserId, boolean isRegister) {
        Map<String, Object> parameters = getBarcode(getAuthKey(new HashMap<String, Object>()));
        if (facebookUserId != null) {
            parameters.put("facebookUserId", facebookUserId);
            parameters.put("bindType", BIND_TYPE_FACEBOOK);
        }
        if (instagramUserId != null) {
            parameters.put("instagramUserId", instagramUserId);
            parameters.put("bindType", BIND_TYPE_INSTAGRAM);
        }
        if (isRegister) {
            parameters.put("bindType", BIND_TYPE_FACEBOOK);
        }
        return mClient.bindingAccount(getLanguageCode(), parameters);
    }
    /**
     * addClipNews and deleteClipNews send the same single "newsId" key and differ only in the
     * endpoint they call.
     */
    public ResponseEntity<MujiApiResponse> addClipNews(String newsId) {
        Map<String, Object> parameters = getBarcode(getAuthKey(new HashMap<String, Object>()));
        parameters.put("newsId", newsId);
        return mClient.addClipNews(getLanguageCode(), parameters);
    }
    public ResponseEntity<MujiApiResponse> deleteClipNews(String newsId) {
        Map<String, Object> parameters = getBarcode(getAuthKey(new HashMap<String, Object>()));
        parameters.put("newsId", newsId);
        return mClient.deleteClipNews(getLanguageCode(), parameters);
    }
    /**
     * The account is identified only by the auth key and the stored barcode, so with no barcode
     * stored the request carries no account identity at all.
     */
    public ResponseEntity<MujiApiResponse> deleteAccount(){
    	Map<String, Object> parameters = getBarcode(getAuthKey(new HashMap<String, Object>()));
        return mClient.deleteAccount(getLanguageCode(), parameters);
    }
}
