/*
 * Logs each outgoing request's URI at debug level, then passes the request and body on unchanged
 * and returns the response from the rest of the chain.
 */
package hk.com.galdelin.android.app.service;

import hk.com.galdelin.android.app.util.LogUtil;

import java.io.IOException;

import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

public class MujiApiInterceptor implements ClientHttpRequestInterceptor {

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
        LogUtil.d(request.getURI().toString());
        // Without this call the request would never be sent.
        return execution.execute(request, body);
    }
}
