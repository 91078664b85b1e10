package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small working replacement of the app's API server on 127.0.0.1. The app posts to {@code <base>/V1/<path>};
 * uploads are served by GET at {@code /upload/...}; the chat peer lookup is {@code /webim/app/cs}.
 *
 * <pre>java -cp gson.jar:classes apiserver.ApiServer [port]</pre>
 */
public final class ApiServer {
    private static HttpServer http;
    private static ExecutorService pool;
    private static Store store;
    private static Api api;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private ApiServer() {
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        System.out.println("[apiserver] listening on " + baseUrl());
    }

    /** Starts a server with an empty store (port 0 = a free port) and returns the port; a running one stops first. */
    public static synchronized int start(int port) throws IOException {
        stop();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        try {
            store = new Store(http.getAddress().getPort());
        } catch (RuntimeException e) {
            http.stop(0);
            http = null;
            throw e;
        }
        api = new Api(store, GSON);
        pool = Executors.newFixedThreadPool(4);
        http.setExecutor(pool);
        http.createContext("/", ApiServer::handle);
        http.start();
        return port();
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            pool.shutdownNow();
            http = null;
        }
    }

    public static synchronized int port() {
        return http == null ? -1 : http.getAddress().getPort();
    }

    /** The address the app's requester should use, ending in "/V1/". */
    public static String baseUrl() {
        return "http://127.0.0.1:" + port() + "/V1/";
    }

    /** The store of the running server (for tests: SMS codes, marking orders paid). */
    public static synchronized Store store() {
        return store;
    }

    private static void handle(HttpExchange ex) throws IOException {
        Store st = store;
        try (ex) {
            String path = ex.getRequestURI().getPath();
            String lower = path.toLowerCase(Locale.ROOT);
            if (lower.startsWith("/upload/")) {
                byte[] file;
                synchronized (st) {
                    file = st.uploads.get(path.substring("/upload/".length()));
                }
                send(ex, file == null ? 404 : 200, type(lower), file == null ? new byte[0] : file);
                return;
            }
            String route = lower.equals("/webim/app/cs") ? "webim/app/cs"
                : lower.startsWith("/v1/") && !lower.equals("/v1/webim/app/cs") ? lower.substring(4) : null;
            Form form = Form.parse(ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"),
                ex.getRequestBody().readAllBytes());
            Object out;
            try {
                synchronized (st) {
                    out = route == null ? null : api.call(route, form);
                }
            } catch (Api.Fail e) {
                out = Store.m("code", 400, "msg", e.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                out = Store.m("code", 500, "msg", "服务器错误：" + e);
            }
            if (out == null) {
                send(ex, 404, "text/plain", "no such path".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (out instanceof Api.Reply r) {
                out = Store.m("code", 200, "msg", r.msg(), "result", r.result());
            }
            String body = out instanceof Api.Raw raw ? raw.body() : GSON.toJson(out);
            send(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    private static String type(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1);
        return switch (ext) {
            case "png" -> "image/png";
            case "jpg", "jpeg" -> "image/jpeg";
            case "gif" -> "image/gif";
            case "webp" -> "image/webp";
            case "mp4" -> "video/mp4";
            case "html" -> "text/html; charset=utf-8";
            default -> "application/octet-stream";
        };
    }
}
