/*
 * Forwards each request to the stub server after counting it under the last path segment, unless a
 * pending failure for that segment answers 500 first. failNext arms a countdown for one endpoint,
 * reset clears counts and countdowns, and calls reads a count. The proxy listens on a port the
 * system chooses, which rootUrl reports.
 */
package hk.com.galdelin.android.app;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import stubs.server.ApiServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Test helper: sits between the app and the replacement API server (started here when it isn't
 * running), both on 127.0.0.1. It counts the calls per endpoint and answers a chosen endpoint with
 * HTTP 500 a set number of times (a network error to the app); everything else goes on to the
 * server.
 */
public class ApiProxy {

    private final HttpServer server;
    private final Map<String, AtomicInteger> calls = new ConcurrentHashMap<>();
    private final Map<String, AtomicInteger> failures = new ConcurrentHashMap<>();

    public ApiProxy() throws IOException {
        // Port 0 lets the system pick a free port, and a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The root URL to give the app in place of the server's. */
    public String rootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/app";
    }

    void reset() {
        calls.clear();
        failures.clear();
    }

    /**
     * A new call replaces any countdown already set for this endpoint rather than adding to it.
     */
    public void failNext(String endpoint, int times) {
        failures.put(endpoint, new AtomicInteger(times));
    }

    int calls(String endpoint) {
        AtomicInteger n = calls.get(endpoint);
        return n == null ? 0 : n.get();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String[] parts = path.split("/");
            // For example, /api/app/shop/list is counted under list, so different paths with the
            // same last segment share one counter and one failure countdown.
            String endpoint = parts[parts.length - 1];
            calls.computeIfAbsent(endpoint, k -> new AtomicInteger()).incrementAndGet();
            AtomicInteger fail = failures.get(endpoint);
            // The request body is read once here, before either branch, and only the forwarding
            // branch uses it.
            byte[] body = ex.getRequestBody().readAllBytes();
            // With failNext("list", 2), the counter reads 2 and then 1, so those two calls fail.
            // The third call reads 0 and is forwarded. Later calls drive the counter below zero
            // and are never failed again.
            if (fail != null && fail.getAndDecrement() > 0) {
                // A length of -1 sends the 500 with no response body.
                ex.sendResponseHeaders(500, -1);
                return;
            }
            ApiServer.start(0);
            // The /api/app prefix is removed and the rest appended to the server's root, so
            // /api/app/shop/list goes to root + /shop/list.
            HttpURLConnection c = (HttpURLConnection) new URL(ApiServer.rootUrl() + path.substring("/api/app".length())).openConnection();
            c.setRequestMethod(ex.getRequestMethod());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null) {
                c.setRequestProperty("Content-Type", type);
            }
            if (body.length > 0) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = c.getResponseCode();
            byte[] answer;
            // Statuses of 400 and above are read from the error stream, which may be null; that
            // case gives an empty answer.
            try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
                answer = in == null ? new byte[0] : in.readAllBytes();
            }
            if (c.getContentType() != null) {
                ex.getResponseHeaders().set("Content-Type", c.getContentType());
            }
            // An empty answer is sent with length -1, meaning no body, because a length of 0 would
            // start a chunked response instead.
            ex.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
            if (answer.length > 0) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(answer);
                }
            }
        } finally {
            // Closing in finally ends the exchange on every path, including the early 500 return
            // and any failure while forwarding.
            ex.close();
        }
    }
}
