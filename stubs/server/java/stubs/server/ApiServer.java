package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stands in for the app's membership API server, which can't be had here: a small working
 * replacement written from the app's callers (helper/MujiApiHelper, service/MujiApiClient_).
 * JDK HttpServer plus Gson, bound to 127.0.0.1.
 * <p>
 * Answers {@code POST {root}/2/1.1.12/{lan_code}/{endpoint}/} (trailing slash optional) with
 * {@code application/json; charset=UTF-8}, HTTP 200, from the in-memory state of {@link ApiState}
 * and the data file {@code data.json} beside it; serves {@code GET /img/{name}.png} as a plain
 * one-colour placeholder PNG for every image URL the answers name.
 * <p>
 * In process: {@code int port = ApiServer.start(0);} (0 = any free port), then point the app at
 * {@link #rootUrl()}; {@code ApiServer.stop()} ends it. Alone:
 * {@code mvn -q -B compile exec:java -Dexec.mainClass=stubs.server.ApiServer -Dstubs.server.port=8080}.
 * <p>
 * Demo member in the data: barcode {@code 200000000017}, PIN {@code 1234}.
 */
public final class ApiServer {
    /** System property with the port for {@link #main}; 0 (the default) takes any free port. */
    public static final String PORT_PROPERTY = "stubs.server.port";

    private static final Pattern API_PATH = Pattern.compile(".*/2/1\\.1\\.12/([^/]+)/([^/]+)/?");
    private static final Pattern IMG_PATH = Pattern.compile("/img/([A-Za-z0-9_-]+)\\.png");
    /** One colour per image, picked by its name; pale enough to keep text over it readable. */
    private static final int[] COLOURS = {0xC9B79C, 0x9FB8C9, 0xB5C99F, 0xC99FA8, 0xB3A6C9, 0xD9CC8C, 0x8FC2B8, 0xC4C4C4};

    private static HttpServer server;
    private static ApiState state;
    private static final Gson GSON = new Gson();

    private ApiServer() {
    }

    /** Starts the server (once) on 127.0.0.1 and returns the bound port. */
    public static synchronized int start(int port) throws IOException {
        if (server == null) {
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            state = new ApiState();
            s.createContext("/", ApiServer::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "api-server");
                t.setDaemon(true);
                return t;
            }));
            s.start();
            server = s;
            state.setBaseUrl("http://127.0.0.1:" + s.getAddress().getPort());
        }
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            state = null;
        }
    }

    /** The root URL the app's client puts before "/2/1.1.12/...". */
    public static synchronized String rootUrl() {
        return server == null ? null : "http://127.0.0.1:" + server.getAddress().getPort() + "/api/app";
    }

    public static void main(String[] args) throws Exception {
        start(Integer.getInteger(PORT_PROPERTY, 0));
        System.out.println("API server at " + rootUrl() + " (demo member 200000000017 / PIN 1234)");
        Thread.currentThread().join();
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Matcher api = API_PATH.matcher(path);
            Matcher img = IMG_PATH.matcher(path);
            if (api.matches() && "POST".equals(ex.getRequestMethod())) {
                JsonElement body = JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8));
                JsonObject req = body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
                ApiState st;
                synchronized (ApiServer.class) {
                    st = state;
                }
                JsonObject answer = st.call(api.group(2), api.group(1), req);
                if (answer == null) {
                    send(ex, 404, "text/plain", "no such endpoint".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
                }
            } else if (img.matches()) {
                send(ex, 200, "image/png", png(img.group(1)));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A 160 x 160 PNG of one colour. */
    static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
        int colour = COLOURS[Math.floorMod(name.hashCode(), COLOURS.length)];
        for (int y = 0; y < 160; y++) {
            for (int x = 0; x < 160; x++) {
                image.setRGB(x, y, colour);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
