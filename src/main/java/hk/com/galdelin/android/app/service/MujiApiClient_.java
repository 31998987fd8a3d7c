/*
 * Implements MujiApiClient as a set of HTTP POST calls that are all built the same way. The
 * caller's parameter map becomes the request body, the lang argument fills the {lan_code} path
 * segment, and the shared RestTemplate sends the request and parses the reply into a response
 * class chosen per endpoint. The constructor fixes rootUrl, which every endpoint path is appended
 * to, and builds the template with MujiGsonHttpMessageConverter as its only converter and
 * MujiApiInterceptor as its only interceptor. Every endpoint method handles failure the same way:
 * a NestedRuntimeException from the exchange goes to the RestErrorHandler if one has been set, and
 * the method returns null; otherwise the exception propagates. Each method reads the fields at
 * call time, so a template or handler installed through the setters affects every later call.
 */
package hk.com.galdelin.android.app.service;

import android.content.Context;

import hk.com.galdelin.android.app.manager.MujiGsonHttpMessageConverter;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.rest.spring.api.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.web.client.RestTemplate;

/**
 * Holds only three pieces of shared state: the error handler, the template and the root URL. Every
 * endpoint method keeps its body entity and URI variable map in locals, so separate calls share
 * nothing beyond these fields.
 */
public final class MujiApiClient_
    implements MujiApiClient
{

    /**
     * Stays null until setRestErrorHandler is called. While it is null, request failures are
     * thrown to the caller instead of being turned into a null return.
     */
    private RestErrorHandler restErrorHandler;
    /**
     * Every endpoint method sends its request through this one instance, so a converter or
     * interceptor change made on it applies to all endpoints.
     */
    private RestTemplate restTemplate;
    /**
     * Assigned only in the constructor and never changed by any method of this class. Each
     * endpoint appends its path to it with a plain string join.
     */
    private String rootUrl;

    /**
     * Runs in a fixed order: choose the root URL, create the template, replace its converters,
     * then replace its interceptors. The configuration must be complete before the first endpoint
     * call, because no endpoint method checks or repairs the template.
     */
    public MujiApiClient_(Context context) {
        // The system property api.root.url points the app at another server, e.g. the replacement
        // one on 127.0.0.1.
        rootUrl = System.getProperty("api.root.url", "https://service.example/api/app");
        // Starts from a new RestTemplate, so every other setting, including the default error
        // handling that turns 4xx and 5xx statuses into exceptions, keeps the library defaults.
        restTemplate = new RestTemplate();
        // RestTemplate picks the first converter in its list that can handle the type. Clearing
        // the default list guarantees that no built-in converter handles a map body or a response
        // class before the custom one.
        restTemplate.getMessageConverters().clear();
        // After this line MujiGsonHttpMessageConverter is the only converter, so it both writes
        // every request map and reads every response class. A type it cannot handle makes the
        // exchange fail.
        restTemplate.getMessageConverters().add(new MujiGsonHttpMessageConverter());
        // Installs a new empty list, so any interceptors the template held before are dropped and
        // the next line adds to a list that this constructor created.
        restTemplate.setInterceptors(new ArrayList<ClientHttpRequestInterceptor>());
        // MujiApiInterceptor ends up as the only interceptor. As a ClientHttpRequestInterceptor,
        // it runs on every request that any endpoint method sends through this template.
        restTemplate.getInterceptors().add(new MujiApiInterceptor());
    }

    /**
     * Returns the live instance, not a copy. Changes a caller makes to it apply to every later
     * endpoint call.
     */
    @Override
    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    /**
     * Replaces the whole template. The converter and interceptor set up in the constructor stay
     * only if the new template has been given them too; rootUrl is not affected.
     */
    @Override
    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    /**
     * Can be called at any time, and it takes effect on the next failure. Passing null switches
     * the class back to rethrowing exceptions.
     */
    @Override
    public void setRestErrorHandler(RestErrorHandler restErrorHandler) {
        this.restErrorHandler = restErrorHandler;
    }

    /**
     * Posts the parameter map to registAccount and returns the full ResponseEntity, so callers get
     * the status and headers as well as the parsed RegistAccountResponse body. Every endpoint
     * method below repeats this shape: wrap the map as the body, bind lan_code, call exchange, and
     * apply the shared error rule.
     */
    @Override
    public ResponseEntity<RegistAccountResponse> registAccount(String lang, Map<String, Object> params) {
        try {
            // The map becomes the request body and goes through the Gson converter. No headers are
            // set here, so the content type comes from the converter. A null map sends no body.
            HttpEntity<?> httpEntity = new HttpEntity(params);
            // A new map is built on each call, keyed by placeholder name. Only lan_code is ever
            // put in it, so a path that used any other placeholder could not be expanded and the
            // exchange would fail.
            Map<String, Object> urlVariables = new HashMap();
            // The lang value replaces {lan_code} in the path. For example, lang "en" gives the
            // path /2/1.1.12/en/registAccount/, which is appended to rootUrl.
            urlVariables.put("lan_code", lang);
            // The plain concat adds no separator, so a root URL ending in a slash would produce a
            // double slash before the 2. Under the default error handling, a 4xx or 5xx reply
            // throws instead of returning a ResponseEntity.
            return restTemplate.exchange(rootUrl.concat("/2/1.1.12/{lan_code}/registAccount/"), HttpMethod.POST, httpEntity, RegistAccountResponse.class, urlVariables);
        } catch (NestedRuntimeException e) {
            // The RestClientException family, which covers error statuses and I/O failures,
            // extends NestedRuntimeException, and so do message conversion exceptions. One catch
            // therefore covers transport, status and parsing failures raised by exchange.
            if (restErrorHandler!= null) {
                // The handler receives the exception itself. Nothing is retried here, so the
                // request was sent at most once, or not at all if the connection failed.
                restErrorHandler.onRestClientExceptionThrown(e);
                // A null return means the failure was reported to the handler. Callers that
                // install a handler must check for null before reading the status or body.
                return null;
            } else {
                // With no handler set, the caller gets the original exception unchanged, including
                // its type and cause.
                throw e;
            }
        }
    }

    /**
     * Posts to updateAccount but reads the reply as GetAccountInfoResponse, the same type that
     * getAccountInfo and restoreAccount return. All three replies therefore go through one model
     * class.
     */
    @Override
    public ResponseEntity<GetAccountInfoResponse> updateAccount(String lang, Map<String, Object> params) {
        try {
            HttpEntity<?> httpEntity = new HttpEntity(params);
            Map<String, Object> urlVariables = new HashMap();
            urlVariables.put("lan_code", lang);
            // Because the reply type is GetAccountInfoResponse, a body the converter cannot map to
            // that class fails in exchange and reaches the catch below.
            return restTemplate.exchange(rootUrl.concat("/2/1.1.12/{lan_code}/updateAccount/"), HttpMethod.POST, httpEntity, GetAccountInfoResponse.class, urlVariables);
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Posts to getAccountStatus and parses the reply into GetAccountStatusResponse. The error rule
     * is the same as in registAccount, so the result is null when a handler is set and the call
     * fails.
     */
    @Override
    public ResponseEntity<GetAccountStatusResponse> getAccountStatus(String lang, Map<String, Object> params) {
        try {
            HttpEntity<?> httpEntity = new HttpEntity(params);
            Map<String, Object> urlVariables = new HashMap();
            urlVariables.put("lan_code", lang);
            return restTemplate.exchange(rootUrl.concat("/2/1.1.12/{lan_code}/getAccountStatus/"), HttpMethod.POST, httpEntity, GetAccountStatusResponse.class, urlVariables);
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Posts to getAccountInfo. The map is sent as it is, and nothing here checks which keys it
     * holds, so any parameter the endpoint requires must already be in it.
     */
    @Override
    public ResponseEntity<GetAccountInfoResponse> getAccountInfo(String lang, Map<String, Object> params) {
        try {
            HttpEntity<?> httpEntity = new HttpEntity(params);
            Map<String, Object> urlVariables = new HashMap();
            urlVariables.put("lan_code", lang);
            // Shares its response type with updateAccount and restoreAccount.
            return restTemplate.exchange(rootUrl.concat("/2/1.1.12/{lan_code}/getAccountInfo/"), HttpMethod.POST, httpEntity, GetAccountInfoResponse.class, urlVariables);
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Posts to deleteClipNews and reads the reply as the base MujiApiResponse type. The delete and
     * link methods below that have no endpoint-specific reply class use this same type.
     */
    @Override
    public ResponseEntity<MujiApiResponse> deleteClipNews(String lang, Map<String, Object> params) {
        try {
            HttpEntity<?> httpEntity = new HttpEntity(params);
            Map<String, Object> urlVariables = new HashMap();
            urlVariables.put("lan_code", lang);
            return restTemplate.exchange(rootUrl.concat("/2/1.1.12/{lan_code}/deleteClipNews/"), HttpMethod.POST, httpEntity, MujiApiResponse.class, urlVariables);
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Returns GetGiftListResponse, the same type that getGiftApplicationHistory returns, so a
     * caller can handle both lists with one code path.
     */
    @Override
    public ResponseEntity<GetGiftListResponse> getGiftList(String lang, Map<String, Object> params) {
        try {
            HttpEntity<?> httpEntity = new HttpEntity(params);
            Map<String, Object> urlVariables = new HashMap();
            urlVariables.put("lan_code", lang);
            return restTemplate.exchange(rootUrl.concat("/2/1.1.12/{lan_code}/getCouponList/"), HttpMethod.POST, httpEntity, GetGiftListResponse.class, urlVariables);
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Parses the reply body straight into the Gift model rather than into a wrapper response type,
     * so the ResponseEntity body is the gift itself.
     */
    @Override
    public ResponseEntity<Gift> getGiftDetail(String lang, Map<String, Object> params) {
        try {
            HttpEntity<?> httpEntity = new HttpEntity(params);
            Map<String, Object> urlVariables = new HashMap();
            urlVariables.put("lan_code", lang);
            // If the converter cannot map the reply onto Gift, the exchange throws a conversion
            // exception, which the catch routes like any other failure.
            return restTemplate.exchange(rootUrl.concat("/2/1.1.12/{lan_code}/getGiftDetail/"), HttpMethod.POST, httpEntity, Gift.class, urlVariables);
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Posts to getGiftApplicationHistory and parses the reply into GetGiftListResponse.
     */
    @Override
    public ResponseEntity<GetGiftListResponse> getGiftApplicationHistory(String lang, Map<String, Object> params) {
        try {
            HttpEntity<?> httpEntity = new HttpEntity(params);
            Map<String, Object> urlVariables = new HashMap();
            urlVariables.put("lan_code", lang);
            return restTemplate.exchange(rootUrl.concat("/2/1.1.12/{lan_code}/getGiftApplicationHistory/"), HttpMethod.POST, httpEntity, GetGiftListResponse.class, urlVariables);
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Posts to getCouponList and parses the reply into GetCouponListResponse.
     */
    @Override
    public ResponseEntity<GetCouponListResponse> getCouponList(String lang, Map<String, Object> params) {
        try {
            HttpEntity<?> httpEntity = new HttpEntity(params);
            Map<String, Object> urlVariables = new HashMap();
            urlVariables.put("lan_code", lang);
            return restTemplate.exchange(rootUrl.concat("/2/1.1.12/{lan_code}/getCouponList/"), HttpMethod.POST, httpEntity, GetCouponListResponse.class, urlVariables);
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Returns GetCouponRedeemList, the list type that getCouponRedeemHistory also uses.
     * getCouponDetailToRedeem instead returns a single CouponRedeem.
     */
    @Override
    public ResponseEntity<GetCouponRedeemList> getCouponListToRedeem(String lang, Map<String, Object> params) {
        try {
            HttpEntity<?> httpEntity = new HttpEntity(params);
            Map<String, Object> urlVariables = new HashMap();
            urlVariables.put("lan_code", lang);
            return restTemplate.exchange(rootUrl.concat("/2/1.1.12/{lan_code}/getCouponListToRedeem/"), HttpMethod.POST, httpEntity, GetCouponRedeemList.class, urlVariables);
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Like getGiftDetail, this method parses the body straight into a model class, CouponRedeem,
     * with no wrapper response type.
     */
    @Override
    public ResponseEntity<CouponRedeem> getCouponDetailToRedeem(String lang, Map<String, Object> params) {
        try {
            HttpEntity<?> httpEntity = new HttpEntity(params);
            Map<String, Object> urlVariables = new HashMap();
            urlVariables.put("lan_code", lang);
            return restTemplate.exchange(rootUrl.concat("/2/1.1.12/{lan_code}/getCouponDetailToRedeem/"), HttpMethod.POST, httpEntity, CouponRedeem.class, urlVariables);
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Posts to getCouponRedeemHistory and reads the reply with the same GetCouponRedeemList type
     * as getCouponListToRedeem.
     */
    @Override
    public ResponseEntity<GetCouponRedeemList> getCouponRedeemHistory(String lang, Map<String, Object> params) {
        try {
            HttpEntity<?> httpEntity = new HttpEntity(params);
            Map<String, Object> urlVariables = new HashMap();
            urlVariables.put("lan_code", lang);
            return restTemplate.exchange(rootUrl.concat("/2/1.1.12/{lan_code}/getCouponRedeemHistory/"), HttpMethod.POST, httpEntity, GetCouponRedeemList.class, urlVariables);
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Posts to getMujiNewsCategoryList and parses the reply into GetMujiNewsCategoryListResponse.
     */
    @Override
    public ResponseEntity<GetMujiNewsCategoryListResponse> getMujiNewsCategoryList(String lang, Map<String, Object> params) {
        try {
            HttpEntity<?> httpEntity = new HttpEntity(params);
            Map<String, Object> urlVariables = new HashMap();
            urlVariables.put("lan_code", lang);
            return restTemplate.exchange(rootUrl.concat("/2/1.1.12/{lan_code}/getMujiNewsCategoryList/"), HttpMethod.POST, httpEntity, GetMujiNewsCategoryListResponse.class, urlVariables);
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Posts to getMileHistory and parses the reply into GetMileHistoryResponse.
     */
    @Override
    public ResponseEntity<GetMileHistoryResponse> getMileHistory(String lang, Map<String, Object> params) {
        try {
            HttpEntity<?> httpEntity = new HttpEntity(params);
            Map<String, Object> urlVariables = new HashMap();
            urlVariables.put("lan_code", lang);
            return restTemplate.exchange(rootUrl.concat("/2/1.1.12/{lan_code}/getMileHistory/"), HttpMethod.POST, httpEntity, GetMileHistoryResponse.class, urlVariables);
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Returns GetOldMileResponse, the same type that getOldMile returns. Both endpoints are read
     * with one model class.
     */
    @Override
    public ResponseEntity<GetOldMileResponse> getOldMileDetail(String lang, Map<String, Object> params) {
        try {
            HttpEntity<?> httpEntity = new HttpEntity(params);
            Map<String, Object> urlVariables = new HashMap();
            urlVariables.put("lan_code", lang);
            return restTemplate.exchange(rootUrl.concat("/2/1.1.12/{lan_code}/getOldMileDetail/"), HttpMethod.POST, httpEntity, GetOldMileResponse.class, urlVariables);
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Posts to linkNetstore and reads only the base MujiApiResponse type, so callers get no
     * endpoint-specific fields from the reply.
     */
    @Override
    public ResponseEntity<MujiApiResponse> linkNetstore(String lang, Map<String, Object> params) {
        try {
            HttpEntity<?> httpEntity = new HttpEntity(params);
            Map<String, Object> urlVariables = new HashMap();
            urlVariables.put("lan_code", lang);
            return restTemplate.exchange(rootUrl.concat("/2/1.1.12/{lan_code}/linkNetstore/"), HttpMethod.POST, httpEntity, MujiApiResponse.class, urlVariables);
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Posts to linkNetstoreConfirm. This method is independent of linkNetstore and does not check
     * that linkNetstore was called first, so any required call order is left to the callers.
     */
    @Override
    public ResponseEntity<MujiApiResponse> linkNetstoreConfirm(String lang, Map<String, Object> params) {
        try {
            HttpEntity<?> httpEntity = new HttpEntity(params);
            Map<String, Object> urlVariables = new HashMap();
            urlVariables.put("lan_code", lang);
            return restTemplate.exchange(rootUrl.concat("/2/1.1.12/{lan_code}/linkNetstoreConfirm/"), HttpMethod.POST, httpEntity, MujiApiResponse.class, urlVariables);
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Posts to linkMujiCard and reads the reply as MujiApiResponse.
     */
    @Override
    public ResponseEntity<MujiApiResponse> linkMujiCard(String lang, Map<String, Object> params) {
        try {
            HttpEntity<?> httpEntity = new HttpEntity(params);
            Map<String, Object> urlVariables = new HashMap();
            urlVariables.put("lan_code", lang);
            return restTemplate.exchange(rootUrl.concat("/2/1.1.12/{lan_code}/linkMujiCard/"), HttpMethod.POST, httpEntity, MujiApiResponse.class, urlVariables);
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Posts to linkMujiCardConfirm. Like the other confirm methods, it sends whatever map it is
     * given and keeps no state from the call before it.
     */
    @Override
    public ResponseEntity<MujiApiResponse> linkMujiCardConfirm(String lang, Map<String, Object> params) {
        try {
            HttpEntity<?> httpEntity = new HttpEntity(params);
            Map<String, Object> urlVariables = new HashMap();
            urlVariables.put("lan_code", lang);
            return restTemplate.exchange(rootUrl.concat("/2/1.1.12/{lan_code}/linkMujiCardConfirm/"), HttpMethod.POST, httpEntity, MujiApiResponse.class, urlVariables);
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Posts to linkMgid and reads the reply as MujiApiResponse.
     */
    @Override
    public ResponseEntity<MujiApiResponse> linkMgid(String lang, Map<String, Object> params) {
        try {
            HttpEntity<?> httpEntity = new HttpEntity(params);
            Map<String, Object> urlVariables = new HashMap();
            urlVariables.put("lan_code", lang);
            return restTemplate.exchange(rootUrl.concat("/2/1.1.12/{lan_code}/linkMgid/"), HttpMethod.POST, httpEntity, MujiApiResponse.class, urlVariables);
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Posts to linkMgidConfirm. This class keeps no state between calls, so any value the confirm
     * step needs must be passed in params.
     */
    @Override
    public ResponseEntity<MujiApiResponse> linkMgidConfirm(String lang, Map<String, Object> params) {
        try {
            HttpEntity<?> httpEntity = new HttpEntity(params);
            Map<String, Object> urlVariables = new HashMap();
            urlVariables.put("lan_code", lang);
            return restTemplate.exchange(rootUrl.concat("/2/1.1.12/{lan_code}/linkMgidConfirm/"), HttpMethod.POST, httpEntity, MujiApiResponse.class, urlVariables);
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Posts to linkOldDevice and reads the reply as the base MujiApiResponse.
     */
    @Override
    public ResponseEntity<MujiApiResponse> linkOldDevice(String lang, Map<String, Object> params) {
        try {
            HttpEntity<?> httpEntity = new HttpEntity(params);
            Map<String, Object> urlVariables = new HashMap();
            urlVariables.put("lan_code", lang);
            return restTemplate.exchange(rootUrl.concat("/2/1.1.12/{lan_code}/linkOldDevice/"), HttpMethod.POST, httpEntity, MujiApiResponse.class, urlVariables);
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Posts to restoreAccount and reads the reply as GetAccountInfoResponse.
     * restoreAccountByOtherIDs uses GetAccountInfoExResponse instead.
     */
    @Override
    public ResponseEntity<GetAccountInfoResponse> restoreAccount(String lang, Map<String, Object> params) {
        try {
            HttpEntity<?> httpEntity = new HttpEntity(params);
            Map<String, Object> urlVariables = new HashMap();
            urlVariables.put("lan_code", lang);
            return restTemplate.exchange(rootUrl.concat("/2/1.1.12/{lan_code}/restoreAccount/"), HttpMethod.POST, httpEntity, GetAccountInfoResponse.class, urlVariables);
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * The method is named getNewsList, but the path it posts to ends in getMujiNewsList. Anyone
     * searching for the endpoint by method name needs to look for that path name instead.
     */
    @Override
    public ResponseEntity<GetNewsListResponse> getNewsList(String lang, Map<String, Object> params) {
        try {
            HttpEntity<?> httpEntity = new HttpEntity(params);
            Map<String, Object> urlVariables = new HashMap();
            urlVariables.put("lan_code", lang);
            // The reply is parsed into GetNewsListResponse.
            return restTemplate.exchange(rootUrl.concat("/2/1.1.12/{lan_code}/getMujiNewsList/"), HttpMethod.POST, httpEntity, GetNewsListResponse.class, urlVariables);
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Posts to getShopRelatedInfo and parses the reply into GetShopRelatedInfoResponse.
     */
    @Override
    public ResponseEntity<GetShopRelatedInfoResponse> getShopRelatedInfo(String lang, Map<String, Object> params) {
        try {
            HttpEntity<?> httpEntity = new HttpEntity(params);
            Map<String, Object> urlVariables = new HashMap();
            urlVariables.put("lan_code", lang);
            return restTemplate.exchange(rootUrl.concat("/2/1.1.12/{lan_code}/getShopRelatedInfo/"), HttpMethod.POST, httpEntity, GetShopRelatedInfoResponse.class, urlVariables);
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Posts to getRecommendItemList and parses the reply into GetRecommendItemListResponse.
     */
    @Override
    public ResponseEntity<GetRecommendItemListResponse> getRecommendItemList(String lang, Map<String, Object> params) {
        try {
            HttpEntity<?> httpEntity = new HttpEntity(params);
            Map<String, Object> urlVariables = new HashMap();
            urlVariables.put("lan_code", lang);
            return restTemplate.exchange(rootUrl.concat("/2/1.1.12/{lan_code}/getRecommendItemList/"), HttpMethod.POST, httpEntity, GetRecommendItemListResponse.class, urlVariables);
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Posts to getCategoryTree. All parameters go in the request body rather than the URL, so the
     * URL changes only with lang.
     */
    @Override
    public ResponseEntity<GetCategoryTreeResponse> getCategoryTree(String lang, Map<String, Object> params) {
        try {
            HttpEntity<?> httpEntity = new HttpEntity(params);
            Map<String, Object> urlVariables = new HashMap();
            urlVariables.put("lan_code", lang);
            return restTemplate.exchange(rootUrl.concat("/2/1.1.12/{lan_code}/getCategoryTree/"), HttpMethod.POST, httpEntity, GetCategoryTreeResponse.class, urlVariables);
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * searchItems is sent as a POST like every other endpoint, so the search terms travel in the
     * request body built from params, not in a query string.
     */
    @Override
    public ResponseEntity<SearchItemResponse> searchItems(String lang, Map<String, Object> params) {
        try {
            HttpEntity<?> httpEntity = new HttpEntity(params);
            Map<String, Object> urlVariables = new HashMap();
            urlVariables.put("lan_code", lang);
            return restTemplate.exchange(rootUrl.concat("/2/1.1.12/{lan_code}/searchItems/"), HttpMethod.POST, httpEntity, SearchItemResponse.class, urlVariables);
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Posts to getProductDetail and parses the reply into GetProductDetailResponse.
     */
    @Override
    public ResponseEntity<GetProductDetailResponse> getProductDetail(String lang, Map<String, Object> params) {
        try {
            HttpEntity<?> httpEntity = new HttpEntity(params);
            Map<String, Object> urlVariables = new HashMap();
            urlVariables.put("lan_code", lang);
            return restTemplate.exchange(rootUrl.concat("/2/1.1.12/{lan_code}/getProductDetail/"), HttpMethod.POST, httpEntity, GetProductDetailResponse.class, urlVariables);
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Posts to getStockInfo. This class does no caching, so every call makes a new request.
     */
    @Override
    public ResponseEntity<GetStockInfoResponse> getStockInfo(String lang, Map<String, Object> params) {
        try {
            HttpEntity<?> httpEntity = new HttpEntity(params);
            Map<String, Object> urlVariables = new HashMap();
            urlVariables.put("lan_code", lang);
            return restTemplate.exchange(rootUrl.concat("/2/1.1.12/{lan_code}/getStockInfo/"), HttpMethod.POST, httpEntity, GetStockInfoResponse.class, urlVariables);
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Posts to getAreaListWithShop and parses the reply into GetAreaListWithShopResponse.
     */
    @Override
    public ResponseEntity<GetAreaListWithShopResponse> getAreaListWithShop(String lang, Map<String, Object> params) {
        try {
            HttpEntity<?> httpEntity = new HttpEntity(params);
            Map<String, Object> urlVariables = new HashMap();
            urlVariables.put("lan_code", lang);
            return restTemplate.exchange(rootUrl.concat("/2/1.1.12/{lan_code}/getAreaListWithShop/"), HttpMethod.POST, httpEntity, GetAreaListWithShopResponse.class, urlVariables);
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Posts to getModifiedShopArray. Any value that limits what the server returns has to be
     * supplied by the caller in params.
     */
    @Override
    public ResponseEntity<GetModifiedShopArrayResponse> getModifiedShopArray(String lang, Map<String, Object> params) {
        try {
            HttpEntity<?> httpEntity = new HttpEntity(params);
            Map<String, Object> urlVariables = new HashMap();
            urlVariables.put("lan_code", lang);
            return restTemplate.exchange(rootUrl.concat("/2/1.1.12/{lan_code}/getModifiedShopArray/"), HttpMethod.POST, httpEntity, GetModifiedShopArrayResponse.class, urlVariables);
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Posts to getPurchaseHistory and parses the reply into GetPurchaseHistoryResponse.
     */
    @Override
    public ResponseEntity<GetPurchaseHistoryResponse> getPurchaseHistory(String lang, Map<String, Object> params) {
        try {
            HttpEntity<?> httpEntity = new HttpEntity(params);
            Map<String, Object> urlVariables = new HashMap();
            urlVariables.put("lan_code", lang);
            return restTemplate.exchange(rootUrl.concat("/2/1.1.12/{lan_code}/getPurchaseHistory/"), HttpMethod.POST, httpEntity, GetPurchaseHistoryResponse.class, urlVariables);
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Posts to getFavoriteProductList and parses the reply into GetFavoriteProductListResponse.
     */
    @Override
    public ResponseEntity<GetFavoriteProductListResponse> getFavoriteProductList(String lang, Map<String, Object> params) {
        try {
            HttpEntity<?> httpEntity = new HttpEntity(params);
            Map<String, Object> urlVariables = new HashMap();
            urlVariables.put("lan_code", lang);
            return restTemplate.exchange(rootUrl.concat("/2/1.1.12/{lan_code}/getFavoriteProductList/"), HttpMethod.POST, httpEntity, GetFavoriteProductListResponse.class, urlVariables);
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Posts to addFavoriteProduct. Calling it twice sends two requests; nothing here detects a
     * duplicate add.
     */
    @Override
    public ResponseEntity<MujiApiResponse> addFavoriteProduct(String lang, Map<String, Object> params) {
        try {
            HttpEntity<?> httpEntity = new HttpEntity(params);
            Map<String, Object> urlVariables = new HashMap();
            urlVariables.put("lan_code", lang);
            return restTemplate.exchange(rootUrl.concat("/2/1.1.12/{lan_code}/addFavoriteProduct/"), HttpMethod.POST, httpEntity, MujiApiResponse.class, urlVariables);
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Posts to addClipNews. It pairs with deleteClipNews and uses the same MujiApiResponse reply
     * type.
     */
    @Override
    public ResponseEntity<MujiApiResponse> addClipNews(String lang, Map<String, Object> params) {
        try {
            HttpEntity<?> httpEntity = new HttpEntity(params);
            Map<String, Object> urlVariables = new HashMap();
            urlVariables.put("lan_code", lang);
            return restTemplate.exchange(rootUrl.concat("/2/1.1.12/{lan_code}/addClipNews/"), HttpMethod.POST, httpEntity, MujiApiResponse.class, urlVariables);
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Posts to deleteFavoriteProduct and reads the reply as the base MujiApiResponse.
     */
    @Override
    public ResponseEntity<MujiApiResponse> deleteFavoriteProduct(String lang, Map<String, Object> params) {
        try {
            HttpEntity<?> httpEntity = new HttpEntity(params);
            Map<String, Object> urlVariables = new HashMap();
            urlVariables.put("lan_code", lang);
            return restTemplate.exchange(rootUrl.concat("/2/1.1.12/{lan_code}/deleteFavoriteProduct/"), HttpMethod.POST, httpEntity, MujiApiResponse.class, urlVariables);
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Posts to getFavoriteStoreList and parses the reply into GetFavoriteStoreListResponse.
     */
    @Override
    public ResponseEntity<GetFavoriteStoreListResponse> getFavoriteStoreList(String lang, Map<String, Object> params) {
        try {
            HttpEntity<?> httpEntity = new HttpEntity(params);
            Map<String, Object> urlVariables = new HashMap();
            urlVariables.put("lan_code", lang);
            return restTemplate.exchange(rootUrl.concat("/2/1.1.12/{lan_code}/getFavoriteStoreList/"), HttpMethod.POST, httpEntity, GetFavoriteStoreListResponse.class, urlVariables);
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Posts to addFavoriteStore. As with the other add calls, a repeat call sends a second
     * request.
     */
    @Override
    public ResponseEntity<MujiApiResponse> addFavoriteStore(String lang, Map<String, Object> params) {
        try {
            HttpEntity<?> httpEntity = new HttpEntity(params);
            Map<String, Object> urlVariables = new HashMap();
            urlVariables.put("lan_code", lang);
            return restTemplate.exchange(rootUrl.concat("/2/1.1.12/{lan_code}/addFavoriteStore/"), HttpMethod.POST, httpEntity, MujiApiResponse.class, urlVariables);
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Posts to deleteFavoriteStore and reads the reply as MujiApiResponse.
     */
    @Override
    public ResponseEntity<MujiApiResponse> deleteFavoriteStore(String lang, Map<String, Object> params) {
        try {
            HttpEntity<?> httpEntity = new HttpEntity(params);
            Map<String, Object> urlVariables = new HashMap();
            urlVariables.put("lan_code", lang);
            return restTemplate.exchange(rootUrl.concat("/2/1.1.12/{lan_code}/deleteFavoriteStore/"), HttpMethod.POST, httpEntity, MujiApiResponse.class, urlVariables);
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Posts to getNotificationList and parses the reply into GetNotificationListResponse.
     */
    @Override
    public ResponseEntity<GetNotificationListResponse> getNotificationList(String lang, Map<String, Object> params) {
        try {
            HttpEntity<?> httpEntity = new HttpEntity(params);
            Map<String, Object> urlVariables = new HashMap();
            urlVariables.put("lan_code", lang);
            return restTemplate.exchange(rootUrl.concat("/2/1.1.12/{lan_code}/getNotificationList/"), HttpMethod.POST, httpEntity, GetNotificationListResponse.class, urlVariables);
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Shares GetOldMileResponse with getOldMileDetail but posts to the getOldMile path.
     */
    @Override
    public ResponseEntity<GetOldMileResponse> getOldMile(String lang, Map<String, Object> params) {
        try {
            HttpEntity<?> httpEntity = new HttpEntity(params);
            Map<String, Object> urlVariables = new HashMap();
            urlVariables.put("lan_code", lang);
            return restTemplate.exchange(rootUrl.concat("/2/1.1.12/{lan_code}/getOldMile/"), HttpMethod.POST, httpEntity, GetOldMileResponse.class, urlVariables);
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * The method name is spelled checkin, but the path uses checkIn. The reply is parsed into
     * CheckInResponse.
     */
    @Override
    public ResponseEntity<CheckInResponse> checkin(String lang, Map<String, Object> params) {
        try {
            HttpEntity<?> httpEntity = new HttpEntity(params);
            Map<String, Object> urlVariables = new HashMap();
            urlVariables.put("lan_code", lang);
            return restTemplate.exchange(rootUrl.concat("/2/1.1.12/{lan_code}/checkIn/"), HttpMethod.POST, httpEntity, CheckInResponse.class, urlVariables);
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Posts to getCheckInHistory and parses the reply into GetCheckInHistoryResponse.
     */
    @Override
    public ResponseEntity<GetCheckInHistoryResponse> getCheckInHistory(String lang, Map<String, Object> params) {
        try {
            HttpEntity<?> httpEntity = new HttpEntity(params);
            Map<String, Object> urlVariables = new HashMap();
            urlVariables.put("lan_code", lang);
            return restTemplate.exchange(rootUrl.concat("/2/1.1.12/{lan_code}/getCheckInHistory/"), HttpMethod.POST, httpEntity, GetCheckInHistoryResponse.class, urlVariables);
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Posts to checkVersion. The path version segment is fixed in the template and does not change
     * with params, so the map must carry any version value the server is meant to compare.
     */
    @Override
    public ResponseEntity<CheckVersionResponse> checkVersion(String lang, Map<String, Object> params) {
        try {
            HttpEntity<?> httpEntity = new HttpEntity(params);
            Map<String, Object> urlVariables = new HashMap();
            urlVariables.put("lan_code", lang);
            return restTemplate.exchange(rootUrl.concat("/2/1.1.12/{lan_code}/checkVersion/"), HttpMethod.POST, httpEntity, CheckVersionResponse.class, urlVariables);
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Posts to registerPushId and reads the reply as the base MujiApiResponse.
     */
    @Override
    public ResponseEntity<MujiApiResponse> registerPushId(String lang, Map<String, Object> params) {
        try {
            HttpEntity<?> httpEntity = new HttpEntity(params);
            Map<String, Object> urlVariables = new HashMap();
            urlVariables.put("lan_code", lang);
            return restTemplate.exchange(rootUrl.concat("/2/1.1.12/{lan_code}/registerPushId/"), HttpMethod.POST, httpEntity, MujiApiResponse.class, urlVariables);
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Posts to getStatusOfStartUp. It is an ordinary call with no ordering enforced, so it gives
     * no guarantees beyond the other endpoints if it runs before the handler is installed.
     */
    @Override
    public ResponseEntity<GetStatusOfStartUpResponse> getStatusOfStartUp(String lang, Map<String, Object> params) {
        try {
            HttpEntity<?> httpEntity = new HttpEntity(params);
            Map<String, Object> urlVariables = new HashMap();
            urlVariables.put("lan_code", lang);
            // If this call fails before setRestErrorHandler has been called, the exception reaches
            // the caller instead of producing a null return.
            return restTemplate.exchange(rootUrl.concat("/2/1.1.12/{lan_code}/getStatusOfStartUp/"), HttpMethod.POST, httpEntity, GetStatusOfStartUpResponse.class, urlVariables);
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Posts to getPointHistory and parses the reply into GetPointHistoryResponse.
     */
    @Override
    public ResponseEntity<GetPointHistoryResponse> getPointHistory(String lang, Map<String, Object> params) {
        try {
            HttpEntity<?> httpEntity = new HttpEntity(params);
            Map<String, Object> urlVariables = new HashMap();
            urlVariables.put("lan_code", lang);
            return restTemplate.exchange(rootUrl.concat("/2/1.1.12/{lan_code}/getPointHistory/"), HttpMethod.POST, httpEntity, GetPointHistoryResponse.class, urlVariables);
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Returns GetAccountInfoExResponse, which makes it the only account call here that does not
     * use GetAccountInfoResponse.
     */
    @Override
    public ResponseEntity<GetAccountInfoExResponse> restoreAccountByOtherIDs(String lang, Map<String, Object> params) {
        try {
            HttpEntity<?> httpEntity = new HttpEntity(params);
            Map<String, Object> urlVariables = new HashMap();
            urlVariables.put("lan_code", lang);
            return restTemplate.exchange(rootUrl.concat("/2/1.1.12/{lan_code}/restoreAccountByOtherIDs/"), HttpMethod.POST, httpEntity, GetAccountInfoExResponse.class, urlVariables);
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * The method name drops the List suffix, but it posts to getWantHoldCommentList. The reply is
     * parsed into GetWantHoldCommentResponse.
     */
    @Override
    public ResponseEntity<GetWantHoldCommentResponse> getWantHoldComment(String lang, Map<String, Object> params) {
        try {
            HttpEntity<?> httpEntity = new HttpEntity(params);
            Map<String, Object> urlVariables = new HashMap();
            urlVariables.put("lan_code", lang);
            return restTemplate.exchange(rootUrl.concat("/2/1.1.12/{lan_code}/getWantHoldCommentList/"), HttpMethod.POST, httpEntity, GetWantHoldCommentResponse.class, urlVariables);
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Returns the same GetCommentListResponse type as getCommentList.
     */
    @Override
    public ResponseEntity<GetCommentListResponse> getComment(String lang, Map<String, Object> params) {
        try {
            HttpEntity<?> httpEntity = new HttpEntity(params);
            Map<String, Object> urlVariables = new HashMap();
            urlVariables.put("lan_code", lang);
            return restTemplate.exchange(rootUrl.concat("/2/1.1.12/{lan_code}/getCommentList"), HttpMethod.POST, httpEntity, GetCommentListResponse.class, urlVariables);
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Posts to addWantProduct and parses the reply into its own AddWantProductResponse type.
     */
    @Override
    public ResponseEntity<AddWantProductResponse> addWantProduct(String lang, Map<String, Object> params) {
        try {
            HttpEntity<?> httpEntity = new HttpEntity(params);
            Map<String, Object> urlVariables = new HashMap();
            urlVariables.put("lan_code", lang);
            return restTemplate.exchange(rootUrl.concat("/2/1.1.12/{lan_code}/addWantProduct/"), HttpMethod.POST, httpEntity, AddWantProductResponse.class, urlVariables);
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Pairs with addWantProduct. It posts to deleteWantProduct and parses the reply into
     * DeleteWantProductResponse.
     */
    @Override
    public ResponseEntity<DeleteWantProductResponse> deleteWantProduct(String lang, Map<String, Object> params) {
        try {
            HttpEntity<?> httpEntity = new HttpEntity(params);
            Map<String, Object> urlVariables = new HashMap();
            urlVariables.put("lan_code", lang);
            return restTemplate.exchange(rootUrl.concat("/2/1.1.12/{lan_code}/deleteWantProduct/"), HttpMethod.POST, httpEntity, DeleteWantProductResponse.class, urlVariables);
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Posts to addHoldProduct and parses the reply into AddHoldProductResponse.
     */
    @Override
    public ResponseEntity<AddHoldProductResponse> addHoldProduct(String lang, Map<String, Object> params) {
        try {
            HttpEntity<?> httpEntity = new HttpEntity(params);
            Map<String, Object> urlVariables = new HashMap();
            urlVariables.put("lan_code", lang);
            return restTemplate.exchange(rootUrl.concat("/2/1.1.12/{lan_code}/addHoldProduct/"), HttpMethod.POST, httpEntity, AddHoldProductResponse.class, urlVariables);
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Pairs with addHoldProduct. It posts to deleteHoldProduct and parses the reply into
     * DeleteHoldProductResponse.
     */
    @Override
    public ResponseEntity<DeleteHoldProductResponse> deleteHoldProduct(String lang, Map<String, Object> params) {
        try {
            HttpEntity<?> httpEntity = new HttpEntity(params);
            Map<String, Object> urlVariables = new HashMap();
            urlVariables.put("lan_code", lang);
            return restTemplate.exchange(rootUrl.concat("/2/1.1.12/{lan_code}/deleteHoldProduct/"), HttpMethod.POST, httpEntity, DeleteHoldProductResponse.class, urlVariables);
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Posts to addComment and reads only the base MujiApiResponse, so the reply carries no
     * comment-specific fields.
     */
    @Override
    public ResponseEntity<MujiApiResponse> addComment(String lang, Map<String, Object> params) {
        try {
            HttpEntity<?> httpEntity = new HttpEntity(params);
            Map<String, Object> urlVariables = new HashMap();
            urlVariables.put("lan_code", lang);
            return restTemplate.exchange(rootUrl.concat("/2/1.1.12/{lan_code}/addComment/"), HttpMethod.POST, httpEntity, MujiApiResponse.class, urlVariables);
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Posts to deleteComment and reads the reply as MujiApiResponse.
     */
    @Override
    public ResponseEntity<MujiApiResponse> deleteComment(String lang, Map<String, Object> params) {
        try {
            HttpEntity<?> httpEntity = new HttpEntity(params);
            Map<String, Object> urlVariables = new HashMap();
            urlVariables.put("lan_code", lang);
            return restTemplate.exchange(rootUrl.concat("/2/1.1.12/{lan_code}/deleteComment/"), HttpMethod.POST, httpEntity, MujiApiResponse.class, urlVariables);
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Posts to getCommentList and parses the reply into GetCommentListResponse.
     */
    @Override
    public ResponseEntity<GetCommentListResponse> getCommentList(String lang, Map<String, Object> params) {
        try {
            HttpEntity<?> httpEntity = new HttpEntity(params);
            Map<String, Object> urlVariables = new HashMap();
            urlVariables.put("lan_code", lang);
            return restTemplate.exchange(rootUrl.concat("/2/1.1.12/{lan_code}/getCommentList/"), HttpMethod.POST, httpEntity, GetCommentListResponse.class, urlVariables);
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Posts to bindingAccount and reads the reply as MujiApiResponse.
     */
    @Override
    public ResponseEntity<MujiApiResponse> bindingAccount(String lang, Map<String, Object> params) {
        try {
            HttpEntity<?> httpEntity = new HttpEntity(params);
            Map<String, Object> urlVariables = new HashMap();
            urlVariables.put("lan_code", lang);
            return restTemplate.exchange(rootUrl.concat("/2/1.1.12/{lan_code}/bindingAccount/"), HttpMethod.POST, httpEntity, MujiApiResponse.class, urlVariables);
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Posts to deleteAccount. It follows the same null-or-throw failure rule as every other
     * endpoint here.
     */
    @Override
    public ResponseEntity<MujiApiResponse> deleteAccount(String lang, Map<String, Object> params) {
        try {
            HttpEntity<?> httpEntity = new HttpEntity(params);
            Map<String, Object> urlVariables = new HashMap();
            urlVariables.put("lan_code", lang);
            return restTemplate.exchange(rootUrl.concat("/2/1.1.12/{lan_code}/deleteAccount"), HttpMethod.POST, httpEntity, MujiApiResponse.class, urlVariables);
        } catch (NestedRuntimeException e) {
            // A null return here means the failure was reported to the handler. It does not tell
            // the caller whether the server acted on the request before the failure.
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

}
