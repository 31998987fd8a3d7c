/*
 * Calls the card-id lookup over HTTP with state set once in the constructor and shared by every
 * call: the root url, a RestTemplate whose only converter is the custom Gson one, and an
 * interceptor. setRestErrorHandler may be called at any time and decides how later failures reach
 * the caller.
 */
package hk.com.galdelin.android.app.service;

import android.content.Context;

import hk.com.galdelin.android.app.manager.MujiGsonHttpMessageConverter;
import hk.com.galdelin.android.app.model.api.CardResponse;

import java.util.ArrayList;
import java.util.Map;

import org.androidannotations.rest.spring.api.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.web.client.RestTemplate;

/**
 * Posts the params map as a Gson body to rootUrl + "/getCardID/", built as MujiApiClient_ is.
 * With an error handler set, a failed call returns null instead of throwing.
 */
public final class MujiCardApiClient_
    implements MujiCardApiClient
{

    private RestErrorHandler restErrorHandler;
    private RestTemplate restTemplate;
    private String rootUrl;

    public MujiCardApiClient_(Context context) {
        // The root url comes from the api.root.url system property and falls back to a fixed
        // default when that is unset.
        rootUrl = System.getProperty("api.root.url", "https://service.example/api/app");
        restTemplate = new RestTemplate();
        // Clearing the default converters leaves the Gson converter as the only one, so both the
        // params body and the answer pass through it.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new MujiGsonHttpMessageConverter());
        // A fresh list is set first, so the add on the next line goes into a list this client
        // owns.
        restTemplate.setInterceptors(new ArrayList<ClientHttpRequestInterceptor>());
        restTemplate.getInterceptors().add(new MujiApiInterceptor());
    }

    @Override
    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    @Override
    public void setRestErrorHandler(RestErrorHandler restErrorHandler) {
        this.restErrorHandler = restErrorHandler;
    }

    @Override
    public ResponseEntity<CardResponse> getCardID(Map<String, Object> params) {
        try {
            // The map becomes the request body; no headers are set here.
            HttpEntity<?> httpEntity = new HttpEntity(params);
            return restTemplate.exchange(rootUrl.concat("/getCardID/"), HttpMethod.POST, httpEntity, CardResponse.class);
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                // Callers must then check for a null ResponseEntity.
                return null;
            } else {
                // Without a handler the exception reaches the caller unchanged.
                throw e;
            }
        }
    }

}
