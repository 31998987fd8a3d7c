/*
 * Runs the app's REST calls through MujiApiHelper and reports each result by local broadcast,
 * using the matching action constant declared here. Almost every request method hands the helper's
 * ResponseEntity to sendResultReciver, which puts the body's result code, error message and the
 * body itself into an Intent. REST client failures go to onRestClientExceptionThrown instead,
 * because afterInject registers this service as the helper's error handler, and they arrive as an
 * API_ERROR broadcast. getModifiedShopArray is the exception: it stores shops, areas and countries
 * in one ActiveAndroid transaction, then sets a preference flag and posts a MessageCenter message.
 * onHandleIntent does no dispatch of its own.
 */
package hk.com.galdelin.android.app.service;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.text.format.DateFormat;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.activeandroid.ActiveAndroid;

import hk.com.galdelin.android.app.helper.MujiApiHelper;
import hk.com.galdelin.android.app.model.api.Area;
import hk.com.galdelin.android.app.model.api.Country;
import hk.com.galdelin.android.app.model.api.GetAreaListWithShopResponse;
import hk.com.galdelin.android.app.model.api.GetModifiedShopArrayResponse;
import hk.com.galdelin.android.app.model.api.MujiApiResponse;
import hk.com.galdelin.android.app.model.api.Shop;
import hk.com.galdelin.android.app.msg.BaseMessage;
import hk.com.galdelin.android.app.msg.MessageCenter_;
import hk.com.galdelin.android.app.msg.MessageTable;
import hk.com.galdelin.android.app.util.LogUtil;
import hk.com.galdelin.android.app.util.MujiPreference_;

import java.util.Date;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.api.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.ResponseEntity;

public class MujiApiService extends IntentService implements
        RestErrorHandler {
    /**
     * Each constant is both an identifier for a request and the broadcast action its result is
     * sent under, so receivers must register for these exact strings.
     */
    public static final String REGIST_ACCOUNT = "registAccount";
    public static final String ADD_FAVORITE_STORE = "addFavoriteStore";
    public static final String DELETE_FAVORITE_STORE = "deleteFavoriteStore";
    public static final String SEARCH_ITEMS = "searchItems";
    public static final String GET_NEWS_LIST = "getNewsList";
    public static final String GET_PRODUCT_DETAIL = "getProductDetail";
    public static final String GET_COUPON_LIST = "getCouponList";
    public static final String GET_CATEGORY_TREE = "getCategoryTree";
    public static final String GET_RECOMMEND_ITEM_LIST = "getRecommendItemList";
    /**
     * Action used only by onRestClientExceptionThrown, separate from any request's own action, so
     * a failed call yields API_ERROR rather than the request's action.
     */
    public static final String API_ERROR = "mujiApiError";
    public static final String UPDATE_ACCOUNT = "updateAccount";
    public static final String GET_GIFT_LIST = "getGiftList";
    public static final String GET_ACCOUNT_INFO = "getAccountInfo";

    public static final String LINK_NETSTORE = "linkNetstore";
    public static final String LINK_NETSTORE_CONFIRM = "linkNetstoreConfirm";
    public static final String LINK_MUJI_CARD = "linkMujiCard";
    public static final String LINK_MUJI_CARD_CONFIRM = "linkMujiCardConfirm";
    public static final String LINK_MGID = "linkMgid";
    public static final String LINK_MGID_CONFIRM = "linkMgidConfirm";
    public static final String RESTORE_ACCOUNT = "restoreAccount";
    public static final String LINK_OLD_DEVICE = "linkOldDevice";
    public static final String GET_MILE_HISTORY = "getMileHistory";
    public static final String GET_COUPON_HISTORY_LIST_REDEEM = "getCouponRedeemHistory";
    public static final String GET_OLD_MILE = "getOldMile";
    public static final String GET_OLD_MILE_DETAIL = "getOldMileDetail";
    public static final String CHECKIN = "checkin";
    public static final String GET_GIFT_USR_HISTORY = "getGiftApplicationHistory";
    public static final String GET_COUPON_LIST_REDEEM = "getCouponListToRedeem";
    public static final String GET_GIFT_DETAIL = "getGiftDetail";
    public static final String GET_FAVORITE_PRODUCT_LIST = "getFavoriteProductList";
    public static final String GET_FAVORITE_STORE_LIST ="getFavoriteStoreList";
    public static final String GET_CHECKIN_HISTORY ="getCheckInHistory";

    public static final String GET_PURCHASE_HISTORY = "getPurchaseHistory";

    public static final String GET_NOTIFICATION_LIST ="getNotificationList";

    public static final String ADD_FAVORITE_PRODUCT ="addFavoriteProduct";
    public static final String DELETE_FAVORITE_PRODUCT ="deleteFavoriteProduct";

    public static final String GET_STOCK_INFO ="getStockInfo";
    public static final String GET_SHOP_RELATED_INFO ="getShopRelatedInfo";
    public static final String GET_MODIFIED_SHOP_ARRAY = "getModifiedShopArray";

    /**
     * Simple class name, used as the IntentService worker name.
     */
    private static final String TAG = MujiApiService.class.getSimpleName();

    // --------------------------------------------
    // Inject
    // --------------------------------------------
    @Pref
    MujiPreference_ mujiPreference;

    /**
     * Injected helper that performs each REST call and returns a ResponseEntity, or null when the
     * registered error handler has taken the failure.
     */
    @Bean
    MujiApiHelper mHelper;

    // --------------------------------------------
    // Constructor
    // --------------------------------------------
    public MujiApiService() {
        // IntentService requires a name for its worker thread, and TAG supplies it.
        super(TAG);
    }

    /**
     * Runs after injection, so mHelper is set here, and the handler is in place before any request
     * method uses it.
     */
    @AfterInject
    void afterInject() {
        // With this handler set, REST client errors go to onRestClientExceptionThrown instead of
        // being thrown, which broadcasts them as API_ERROR. The helper call then returns null,
        // which sendResultReciver drops without a broadcast of its own action.
        mHelper.setRestErrorHandler(this);
    }

    // --------------------------------------------
    // Method
    // --------------------------------------------
    private <T extends MujiApiResponse> void sendResultReciver(String msgTag,
            ResponseEntity<T> ret) {
        // A null entity means the failure was already broadcast as API_ERROR, and an entity
        // without a body has nothing to report, so in both cases no broadcast of msgTag is sent.
        if (ret == null || !ret.hasBody()) {
            return;
        }
        T rlt = ret.getBody();
        Intent intent = new Intent();
        intent.setAction(msgTag);
        // Receivers read these three keys; putting the typed response under "data" compiles only
        // because MujiApiResponse fits one of Intent's putExtra overloads.
        intent.putExtra("result_code", rlt.getResultCode());
        intent.putExtra("error_message", rlt.getErrorMessage());
        intent.putExtra("data", rlt);

        // LocalBroadcastManager delivers only to receivers registered with it inside this app's
        // process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Ignores every incoming Intent, so the request methods below take effect only when called
     * directly.
     */
    @Override
    protected void onHandleIntent(Intent inten) {
    }

    void registAccount(Integer apiKeyId, String apiKey, String pin) {
        sendResultReciver(REGIST_ACCOUNT, mHelper.registAccount(apiKeyId,
                apiKey, pin));
    }

    void updateAccount(Integer apiKeyId, String apiKey, String pin,
            String newPin) {
        // The helper's fifth argument is always passed as null from here.
        sendResultReciver(UPDATE_ACCOUNT, mHelper.updateAccount(apiKeyId,
                apiKey, pin, newPin, null));
    }

    void getAccountInfo() {
        sendResultReciver(GET_ACCOUNT_INFO, mHelper.getAccountInfo());
    }

    void getGiftList(String getGiftResult, Integer apiKeyId,
            Integer couponId) {
        sendResultReciver(GET_GIFT_LIST,
                mHelper.getGiftList(getGiftResult, apiKeyId, couponId));
    }

    void getCouponList() {
        sendResultReciver(GET_COUPON_LIST, mHelper.getCouponList());
    }

    void getCouponListToRedeem(String getCouponUsrList,
            Integer apiKeyId, Integer couponId) {
        sendResultReciver(GET_COUPON_LIST_REDEEM,
                mHelper.getCouponListToRedeem(getCouponUsrList, apiKeyId,
                        couponId));
    }

    void getCouponRedeemHistory(String getCouponRedeemHistoryResult,
            Integer apiKeyId, Integer couponId) {
        sendResultReciver(GET_COUPON_HISTORY_LIST_REDEEM,
                mHelper.getCouponRedeemHistory(getCouponRedeemHistoryResult,
                        apiKeyId, couponId));
    }

    void getGiftApplicationHistory(String getGiftUsrHistoryResult,
            Integer apiKeyId, Integer couponId) {
        sendResultReciver(GET_GIFT_USR_HISTORY,
                mHelper.getGiftApplicationHistory(getGiftUsrHistoryResult,
                        apiKeyId, couponId));
    }

    void getGiftDetail(Integer couponId) {
        sendResultReciver(GET_GIFT_DETAIL, mHelper.getGiftDetail(couponId));
    }

    void getMileHistory(String startDate, String endDate,
            Integer startFrom, Integer resultCount) {
        sendResultReciver(GET_MILE_HISTORY,
                mHelper.getMileHistory(startDate, endDate, startFrom,
                        resultCount));
    }

    void getOldMileDetail(Integer mileId, Integer pageNo,
            Integer startFrom, Integer resultCount) {
        sendResultReciver(GET_OLD_MILE_DETAIL,
                mHelper.getOldMileDetail(mileId, pageNo, startFrom, resultCount));
    }

    void linkNetstore(String userEmail, String userPassword) {
        sendResultReciver(LINK_NETSTORE, mHelper.linkNetstore(userEmail, userPassword));
    }

    void linkNetstoreConfirm(String userEmail, String temporaryPassword) {
        sendResultReciver(LINK_NETSTORE_CONFIRM, mHelper.linkNetstoreConfirm(userEmail, temporaryPassword));
    }

    void linkMujiCard(String cardNumber, String userPassword) {
        sendResultReciver(LINK_MUJI_CARD, mHelper.linkMujiCard(cardNumber, userPassword));
    }

    void linkMujiCardConfirm(String cardNumber,
            String temporaryPassword) {
        sendResultReciver(LINK_MUJI_CARD_CONFIRM, mHelper.linkMujiCardConfirm(cardNumber, temporaryPassword));
    }

    void linkMgid(String email) {
        sendResultReciver(LINK_MGID, mHelper.linkMgid(email));
    }

    void linkMgidConfirm(String temporaryPassword) {
        sendResultReciver(LINK_MGID_CONFIRM, mHelper.linkMgidConfirm(temporaryPassword));
    }

    void linkOldDevice(String userEmail, String userPassword,
            String aId, String identifier) {
        sendResultReciver(LINK_OLD_DEVICE, mHelper.linkOldDevice(userEmail, userPassword, aId,
                identifier));
    }

    void restoreAccount(String aId, String identifier, String pin,
            String confirmPin) {
        sendResultReciver(RESTORE_ACCOUNT, mHelper.restoreAccount(aId, identifier, pin,
                confirmPin));
    }

    void getNewsList(Integer startFrom, Integer resultCount) {
        // Neither startFrom nor resultCount is forwarded to the helper.
        sendResultReciver(GET_NEWS_LIST, mHelper.getNewsList());
    }

    void getRecommendItemList() {
        sendResultReciver(GET_RECOMMEND_ITEM_LIST,
                mHelper.getRecommendItemList());
    }

    void getCategoryTree() {
        sendResultReciver(GET_CATEGORY_TREE, mHelper.getCategoryTree());
    }

    void searchItems(String shopcode, String key, Integer firstItem,
            Integer lastItem, Activity act) {
        // The caller's Activity is passed straight through to the helper.
        sendResultReciver(SEARCH_ITEMS,
                mHelper.searchItems(shopcode, key, firstItem, lastItem, act));
    }

    void getProductDetail(String productId, Activity act) {
        sendResultReciver(GET_PRODUCT_DETAIL, mHelper.getProductDetail(productId, act));
    }

    void getStockInfo(String productCd) {
        sendResultReciver(GET_STOCK_INFO, mHelper.getStockInfo(productCd));
    }

    void getModifiedShopArray(String updateDate) {
        LogUtil.d("getModifiedShopArray ");
        // Picks the request type from the stored shops: 1 when none of the user's country are
        // stored, 2 when some are, and null whenever any shop from another country is stored,
        // which overrides both. With 5 own-country shops and 0 others the type is 2; with 0
        // own-country and 3 others it is null.
        Integer getType=1;
        if(Shop.getShopListMyCountry().size()>0){
             getType = 2;
        }
        if(Shop.getShopCountNotMyCountry()>0){
            getType = null;
        }
        // Null if the call failed and the error handler broadcast API_ERROR.
        ResponseEntity<GetModifiedShopArrayResponse> shopval = mHelper.getModifiedShopArray(updateDate, getType);

        // Fetched whatever the shop result was, so the area and country lists can still be saved
        // when the shop call fails.
        ResponseEntity<GetAreaListWithShopResponse> contryListRlt  = mHelper.getAreaListWithShop();

        // Every save in saveShops and insertCountryList runs inside this one transaction and is
        // committed together at endTransaction.
        ActiveAndroid.beginTransaction();
        // The body may still be null here, and saveShops returns early in that case.
        if (shopval != null)
            saveShops(shopval.getBody());

        if(contryListRlt!=null && contryListRlt.hasBody()){
            GetAreaListWithShopResponse response = contryListRlt.getBody();
            // Countries and areas are stored only when the response's result code is 0.
            if (response.getResultCode(this) == 0) {
                insertCountryList(response);
            }
        }

        // Marked successful whenever this point is reached, even if neither response carried data,
        // so endTransaction commits whatever was saved.
        ActiveAndroid.setTransactionSuccessful();
        // Uses the same drop rules as every other request, so a failed shop call sends no
        // GET_MODIFIED_SHOP_ARRAY broadcast.
        sendResultReciver(GET_MODIFIED_SHOP_ARRAY, shopval);

        // The loaded flag and MSG_CTL_SHOP_LOAD_FINISH are set and sent even when both network
        // calls failed, so listeners learn that loading finished, not that it succeeded.
        mujiPreference.isShopLoad().put(true);
        BaseMessage msg = new BaseMessage();
        msg.setMsgId(MessageTable.MSG_CTL_SHOP_LOAD_FINISH);
        MessageCenter_.getInstance_(getApplicationContext()).sendMessage(msg);

        // Commits, because setTransactionSuccessful was already called; the count logged next
        // reads the committed rows.
        ActiveAndroid.endTransaction();
        LogUtil.e("saveShops end shopsize ="+Shop.getAll().size());
    }

    private void saveShops(GetModifiedShopArrayResponse model) {
        LogUtil.d("saveShops ");

        if (model == null || model.getShops() == null) {
            return;
        }

        // Stamps the update time, as 14 digits for year, month, day, hour, minute and second,
        // under the same conditions that made getType 1 or null. The counts are read before this
        // batch is stored, so they reflect the previous contents.
        if(Shop.getShopListMyCountry().size()==0 ||Shop.getShopCountNotMyCountry()>0){
            String updateDate = DateFormat.format("yyyyMMddHHmmss", new Date()).toString();

            mujiPreference.updateShopDate().put(updateDate);
        }

        for (Shop shop : model.getShops()) {
            // shop key is country id + shop cd
            shop.setShopId(shop.getCountryId() +shop.getShopCd());

            if (shop.getChineseInfo() != null) {
                shop.getChineseInfo().setShopCd(shop.getShopCd());
                // Suffix "1" for the Chinese row and "2" for the English row keeps the two info
                // ids of a shop distinct while sharing the shop key as prefix.
                shop.getChineseInfo().setShopInfoId(shop.getCountryId() + shop.getShopCd() + "1");
                shop.getChineseInfo().save();
            }

            // Unlike the Chinese info, the English info is dereferenced without a check, so each
            // shop in the response must carry one.
            shop.getEnglishInfo().setShopCd(shop.getShopCd());
            shop.getEnglishInfo().setShopInfoId(shop.getCountryId() + shop.getShopCd() +"2");
            shop.getEnglishInfo().save();
            LogUtil.d("for ");

            // Info rows above are saved even for deleted shops; only the Shop row itself is
            // removed, and a deleted shop that was never stored is skipped.
            if (shop.getDeleted() != null && shop.getDeleted() == 1) {
                LogUtil.d("deleted = "+ shop.getShopName(mujiPreference));
                //this shop has been deleted
                Shop delShop= Shop.getShopById(shop.getShopId());
                if(delShop == null) {
                    LogUtil.d("delShop = "+ delShop);
                    continue;
                }else {
                    LogUtil.d("delShop = yes");
                    Shop.delete(Shop.class, delShop.getId());
                }
            }else {
                LogUtil.d("add = "+shop.getChineseInfo());
                // save returns the database row id, logged for tracing.
                long id =shop.save();
                LogUtil.e("saveShops id ="+id);
            }
        }
    }

    private void insertCountryList(GetAreaListWithShopResponse result) {
        if (result == null || result.getCountryList() == null) {
            return;
        }
        LogUtil.d("insertCountryList ");
        //第一层遍历小区域,area1
        for (Area area1 : result.getArea1()) {
            // Areas are saved before countries, each through its own save call inside the caller's
            // open transaction.
            area1.save();
        }
        //第二层遍历国家,countryList
        for (Country country : result.getCountryList()) {
            country.save();
        }

        LogUtil.e("insertCountryList end insertCountryListsize ="+Area.getAll().size());
    }

    /**
     * The trailing string argument is passed to the helper unchanged, as in the other list
     * requests.
     */
    void getPurchaseHistory(Integer startFrom, Integer resultCount,
            String getUsrOrderHistoryResult) {
        sendResultReciver(GET_PURCHASE_HISTORY,
                mHelper.getPurchaseHistory(startFrom, resultCount,
                        getUsrOrderHistoryResult));
    }

    /**
     * The caller's Activity is forwarded to the helper along with the paging values.
     */
    void getFavoriteProductList(Integer startFrom, Integer resultCount,
            String getFavouriteProductListResult,
            Activity act) {
        sendResultReciver(GET_FAVORITE_PRODUCT_LIST,
                mHelper.getFavoriteProductList(startFrom, resultCount,
                        getFavouriteProductListResult, act));
    }

    void addFavoriteProduct(String productCd) {
        sendResultReciver(ADD_FAVORITE_PRODUCT,
                mHelper.addFavoriteProduct(productCd));
    }

    void deleteFavoriteProduct(String productCd) {
        sendResultReciver(DELETE_FAVORITE_PRODUCT,
                mHelper.deleteFavoriteProduct(productCd));
    }

    void getFavoriteStoreList(Integer startFrom, Integer resultCount,
            String getFavouriteShopListResult) {
        sendResultReciver(GET_FAVORITE_STORE_LIST, mHelper.getFavoriteStoreList(
                startFrom, resultCount, getFavouriteShopListResult));
    }

    void getNotificationList() {
        sendResultReciver(GET_NOTIFICATION_LIST, mHelper.getNotificationList());
    }

    /**
     * Primitive ints are boxed when passed to the helper, so unlike the Integer-based requests no
     * null can be sent.
     */
    void getOldMile(int startFrom, int resultCount) {
        sendResultReciver(GET_OLD_MILE, mHelper.getOldMile(startFrom, resultCount));
    }

    void getCheckInHistory(Integer startFrom, Integer resultCount) {
        sendResultReciver(GET_CHECKIN_HISTORY, mHelper.getCheckInHistory(startFrom, resultCount));
    }

    /**
     * Called by the helper on a REST client failure instead of throwing, which keeps the worker
     * thread running.
     */
    @Override
    public void onRestClientExceptionThrown(NestedRuntimeException e) {
        // Carries only error_message, with no result_code or data, so receivers of API_ERROR
        // cannot tell from the Intent which request failed.
        Intent intent = new Intent(API_ERROR);
        intent.putExtra("error_message", e.getMessage());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
