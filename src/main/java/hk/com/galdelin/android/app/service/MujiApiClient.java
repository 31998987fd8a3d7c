/*
 * Declares the backend calls the app makes: account setup, restore and linking, push registration,
 * check-in, points, miles and purchases, gifts and coupons, product search and detail, want, hold
 * and comment lists, stock and shop data, favorites, news, notifications and startup checks. Apart
 * from the template accessors, every method takes the same language string and value map. Several
 * calls reuse one response type, and those typed MujiApiResponse carry only the base result. A
 * ResponseEntity may lack a body, so callers check the entity and hasBody before reading a result
 * code, as sendDeviceToken does.
 */
package hk.com.galdelin.android.app.service;

import hk.com.galdelin.android.app.model.api.AddHoldProductResponse;
import hk.com.galdelin.android.app.model.api.AddWantProductResponse;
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

import java.util.Map;

import org.androidannotations.rest.spring.api.RestClientErrorHandling;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * Each call takes the language code for the {lan_code} part of its path plus a map of values
 * posted as its body, and returns the full ResponseEntity with status and body. Extending
 * RestClientErrorHandling lets an error handler be attached to this client. The RestTemplate
 * accessors allow interceptors and converters to be configured on the underlying template.
 */
public interface MujiApiClient extends RestClientErrorHandling {
    /**
     * This is the template behind the calls; a ClientHttpRequestInterceptor such as
     * MujiApiInterceptor can be added to its interceptor list.
     */
    RestTemplate getRestTemplate();

    /**
     * Replacing the template drops any interceptors or converters set on the old one unless they
     * are copied over.
     */
    void setRestTemplate(RestTemplate restTemplate);

    /**
     * Returns GetAccountInfoExResponse, a different type from the GetAccountInfoResponse that
     * restoreAccount returns.
     */
    ResponseEntity<GetAccountInfoExResponse> restoreAccountByOtherIDs(String lang, Map<String, Object> values);

    ResponseEntity<MujiApiResponse> bindingAccount(String lang, Map<String, Object> values);

    /**
     * updateAccount, restoreAccount and getAccountInfo all return GetAccountInfoResponse, so
     * callers read account data from any of them the same way.
     */
    ResponseEntity<GetAccountInfoResponse> updateAccount(String lang, Map<String, Object> values);

    ResponseEntity<GetAccountInfoResponse> restoreAccount(String lang, Map<String, Object> values);

    ResponseEntity<GetAccountStatusResponse> getAccountStatus(String lang, Map<String, Object> values);

    ResponseEntity<RegistAccountResponse> registAccount(String lang, Map<String, Object> values);

    /**
     * Each link call has a Confirm counterpart, and both return only the base MujiApiResponse, so
     * success is read from its result code alone.
     */
    ResponseEntity<MujiApiResponse> linkNetstore(String lang, Map<String, Object> values);

    ResponseEntity<MujiApiResponse> linkNetstoreConfirm(String lang, Map<String, Object> values);

    ResponseEntity<MujiApiResponse> linkMujiCard(String lang, Map<String, Object> values);

    ResponseEntity<MujiApiResponse> linkMujiCardConfirm(String lang, Map<String, Object> values);

    ResponseEntity<MujiApiResponse> linkMgid(String lang, Map<String, Object> values);

    ResponseEntity<MujiApiResponse> linkMgidConfirm(String lang, Map<String, Object> values);

    ResponseEntity<MujiApiResponse> linkOldDevice(String lang, Map<String, Object> values);

    /**
     * Deleting the account yields only the base result, with no account data returned.
     */
    ResponseEntity<MujiApiResponse> deleteAccount(String lang, Map<String, Object> values);

    /**
     * FcmInstanceIdService calls this and treats result code 0 as success before saving the token
     * locally.
     */
    ResponseEntity<MujiApiResponse> registerPushId(String lang, Map<String, Object> values);

    ResponseEntity<GetAccountInfoResponse> getAccountInfo(String lang, Map<String, Object> values);

    /**
     * checkin and getCheckInHistory use separate types, CheckInResponse and
     * GetCheckInHistoryResponse.
     */
    ResponseEntity<CheckInResponse> checkin(String lang, Map<String, Object> values);

    ResponseEntity<GetCheckInHistoryResponse> getCheckInHistory(String lang, Map<String, Object> values);

    /**
     * getGiftList and getGiftApplicationHistory share GetGiftListResponse, so one parsing path
     * serves both.
     */
    ResponseEntity<GetGiftListResponse> getGiftList(String lang, Map<String, Object> values);

    ResponseEntity<GetGiftListResponse> getGiftApplicationHistory(String lang, Map<String, Object> values);

    /**
     * Returns a single Gift as the entity body rather than a list response wrapper.
     */
    ResponseEntity<Gift> getGiftDetail(String lang, Map<String, Object> values);

    ResponseEntity<GetPointHistoryResponse> getPointHistory(String lang, Map<String, Object> values);

    ResponseEntity<GetMileHistoryResponse> getMileHistory(String lang, Map<String, Object> values);

    ResponseEntity<GetPurchaseHistoryResponse> getPurchaseHistory(String lang, Map<String, Object> values);

    /**
     * getOldMile and getOldMileDetail share GetOldMileResponse.
     */
    ResponseEntity<GetOldMileResponse> getOldMile(String lang, Map<String, Object> params);

    ResponseEntity<GetOldMileResponse> getOldMileDetail(String lang, Map<String, Object> params);

    /**
     * getCouponListToRedeem and getCouponRedeemHistory share GetCouponRedeemList.
     */
    ResponseEntity<GetCouponRedeemList> getCouponListToRedeem(String lang, Map<String, Object> params);

    ResponseEntity<GetCouponRedeemList> getCouponRedeemHistory(String lang, Map<String, Object> params);

    /**
     * Returns one CouponRedeem item directly as the body.
     */
    ResponseEntity<CouponRedeem> getCouponDetailToRedeem(String lang, Map<String, Object> params);

    /**
     * This list differs from the redeem calls above because it is typed GetCouponListResponse.
     */
    ResponseEntity<GetCouponListResponse> getCouponList(String lang, Map<String, Object> params);

    ResponseEntity<GetRecommendItemListResponse> getRecommendItemList(String lang, Map<String, Object> params);

    ResponseEntity<GetCategoryTreeResponse> getCategoryTree(String lang, Map<String, Object> params);

    ResponseEntity<SearchItemResponse> searchItems(String lang, Map<String, Object> params);

    ResponseEntity<GetProductDetailResponse> getProductDetail(String lang, Map<String, Object> params);

    ResponseEntity<GetWantHoldCommentResponse> getWantHoldComment(String lang, Map<String, Object> params);

    /**
     * Want and hold changes each have their own add and delete response types, unlike the favorite
     * and clip calls, which return only MujiApiResponse.
     */
    ResponseEntity<AddWantProductResponse> addWantProduct(String lang, Map<String, Object> params);

    ResponseEntity<DeleteWantProductResponse> deleteWantProduct(String lang, Map<String, Object> params);

    ResponseEntity<AddHoldProductResponse> addHoldProduct(String lang, Map<String, Object> params);

    ResponseEntity<DeleteHoldProductResponse> deleteHoldProduct(String lang, Map<String, Object> params);

    /**
     * getCommentList and getComment both return GetCommentListResponse, so one parser handles
     * both.
     */
    ResponseEntity<GetCommentListResponse> getCommentList(String lang, Map<String, Object> params);

    /**
     * Adding and deleting a comment return only the base response, not the updated comment.
     */
    ResponseEntity<MujiApiResponse> addComment(String lang, Map<String, Object> params);

    ResponseEntity<MujiApiResponse> deleteComment(String lang, Map<String, Object> params);

    ResponseEntity<GetCommentListResponse> getComment(String lang, Map<String, Object> params);

    ResponseEntity<GetStockInfoResponse> getStockInfo(String lang, Map<String, Object> params);

    ResponseEntity<GetShopRelatedInfoResponse> getShopRelatedInfo(String lang, Map<String, Object> params);

    /**
     * Favorite store and favorite product calls follow one pattern: a typed list getter, plus add
     * and delete calls that return the base response.
     */
    ResponseEntity<GetFavoriteStoreListResponse> getFavoriteStoreList(String lang, Map<String, Object> params);

    ResponseEntity<MujiApiResponse> addFavoriteStore(String lang, Map<String, Object> params);

    ResponseEntity<MujiApiResponse> deleteFavoriteStore(String lang, Map<String, Object> params);

    ResponseEntity<GetFavoriteProductListResponse> getFavoriteProductList(String lang, Map<String, Object> params);

    ResponseEntity<MujiApiResponse> addFavoriteProduct(String lang, Map<String, Object> params);

    ResponseEntity<MujiApiResponse> deleteFavoriteProduct(String lang, Map<String, Object> params);

    /**
     * getAreaListWithShop and getModifiedShopArray return different types, so shop data from each
     * is parsed separately.
     */
    ResponseEntity<GetAreaListWithShopResponse> getAreaListWithShop(String lang, Map<String, Object> params);

    /**
     * checkVersion and getStatusOfStartUp each have a dedicated response type.
     */
    ResponseEntity<CheckVersionResponse> checkVersion(String lang, Map<String, Object> params);

    ResponseEntity<GetStatusOfStartUpResponse> getStatusOfStartUp(String lang, Map<String, Object> params);

    /**
     * The news list is typed, while clipping and unclipping a news item return only the base
     * response.
     */
    ResponseEntity<GetNewsListResponse> getNewsList(String lang, Map<String, Object> params);

    ResponseEntity<MujiApiResponse> addClipNews(String lang, Map<String, Object> params);

    ResponseEntity<MujiApiResponse> deleteClipNews(String lang, Map<String, Object> params);

    ResponseEntity<GetModifiedShopArrayResponse> getModifiedShopArray(String lang, Map<String, Object> params);

    ResponseEntity<GetMujiNewsCategoryListResponse> getMujiNewsCategoryList(String lang, Map<String, Object> params);

    ResponseEntity<GetNotificationListResponse> getNotificationList(String lang, Map<String, Object> params);
}
