package hk.com.galdelin.android.app.service;

import hk.com.galdelin.android.app.model.api.CardResponse;

import java.util.Map;

import org.androidannotations.rest.spring.api.RestClientErrorHandling;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * The member-card API: looks up a card id. Unlike MujiApiClient it takes no language code.
 */
public interface MujiCardApiClient extends RestClientErrorHandling {
    RestTemplate getRestTemplate();

    ResponseEntity<CardResponse> getCardID(Map<String, Object> params);
}
