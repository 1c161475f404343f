package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import mobi.calnotro.cleaner.util.CryptoUtil;
import mobi.calnotro.cleaner.util.DigestUtil;

/**
 * Stand-in for the app's servers, which can't be had: the config server, the stats server
 * (203.0.113.5:8090 in the code) and the encrypted API hosts. One JDK HttpServer on 127.0.0.1 with
 * an ephemeral port, doing their work for real:
 * <ul>
 * <li>GET /user/common/config?module_id=N&file_version=V: the config module held for N (set with
 * {@link #setConfigModule}); code 9029 "unchanged" when V is at least the module's file_version,
 * else code 0 with data.app_config = the module (data.advertising_config for module 1, the ad
 * config).</li>
 * <li>POST /user/register (JSON device info): registers the device once and gives its user id.</li>
 * <li>POST /user/login {user_id, ui, app_id}: records the login of a registered user.</li>
 * <li>{@link #handleEncrypted}: an API path whose form field "content" is decrypted with the device
 * key (Ass-deviceid + "YOUR_CRYPTO_KEY"), whose Ass-* signature is checked when sent, and whose
 * answer is encrypted with the same key.</li>
 * </ul>
 * Start: {@code StandInServer server = StandInServer.start();} (from a test or the run, inside the
 * app's process). It sets the system property "analytics.server" that Analytics reads; the config
 * and API hosts are the app config's consts.apiServerHost, so set that to {@link #url()} (e.g. in
 * files/app_config.json). Other areas add endpoints in their own files with
 * {@code StandInServer.handle(path, handler)}. Stop with {@link #stop()}.
 */
public class StandInServer {
    public static final String KEY_SUFFIX = "YOUR_CRYPTO_KEY";
    private static final String SIGNING_SECRET = "YOUR_SIGNING_SECRET";

    private static StandInServer instance;
    private static final Map<String, HttpHandler> handlers = new ConcurrentHashMap<>();

    private final HttpServer server;
    private final Map<Integer, String> configModules = new ConcurrentHashMap<>();
    private final Map<String, Long> userIds = new ConcurrentHashMap<>();
    private final List<String> logins = Collections.synchronizedList(new ArrayList<String>());
    private long nextUserId = 1000;

    /** Answers a decrypted request body (JSON text) with the JSON text to encrypt back. */
    public interface EncryptedHandler {
        String answer(String request, HttpExchange exchange) throws IOException;
    }

    private StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    HttpHandler handler = handlers.get(exchange.getRequestURI().getPath());
                    if (handler == null) {
                        reply(exchange, 404, "{\"code\":404,\"error\":\"no such path\"}");
                    } else {
                        handler.handle(exchange);
                    }
                } catch (RuntimeException e) {
                    reply(exchange, 500, "{\"code\":500,\"error\":\"" + e + "\"}");
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        handle("/user/common/config", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answerConfig(exchange);
            }
        });
        handle("/user/register", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answerRegister(exchange);
            }
        });
        handle("/user/login", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answerLogin(exchange);
            }
        });
    }

    public static synchronized StandInServer start() throws IOException {
        if (instance == null) {
            instance = new StandInServer();
        }
        System.setProperty("analytics.server", instance.url());
        return instance;
    }

    public static synchronized void stop() {
        if (instance != null) {
            instance.server.stop(0);
            instance = null;
        }
        System.clearProperty("analytics.server");
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Adds (or replaces) the handler of a path. */
    public static void handle(String path, HttpHandler handler) {
        handlers.put(path, handler);
    }

    /** Adds an encrypted API path (see the class comment). */
    public static void handleEncrypted(String path, final EncryptedHandler handler) {
        handle(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The client leaves the header out when the device has no id; its key is then the suffix.
                String deviceId = exchange.getRequestHeaders().getFirst("Ass-deviceid");
                if (deviceId == null) {
                    deviceId = "";
                }
                String content = formField(readBody(exchange), "content");
                if (!signatureMatches(exchange, content)) {
                    reply(exchange, 403, "{\"code\":403,\"msg\":\"bad signature\"}");
                    return;
                }
                String key = deviceId + KEY_SUFFIX;
                String request = content == null ? null : CryptoUtil.decrypt(decodeBase64(content), key);
                if (content != null && request == null) {
                    reply(exchange, 400, "{\"code\":400,\"msg\":\"decrypt failed\"}");
                    return;
                }
                reply(exchange, 200, CryptoUtil.encrypt(handler.answer(request, exchange), key));
            }
        });
    }

    /** Holds the config served for a module (4 = app config, 3 = update config). */
    public void setConfigModule(int moduleId, String json) {
        configModules.put(moduleId, json);
    }

    public Long getUserId(String deviceId) {
        return userIds.get(deviceId);
    }

    /** Logins recorded so far, as "user_id/ui". */
    public List<String> getLogins() {
        return new ArrayList<>(logins);
    }

    private void answerConfig(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        String module = configModules.get(parseInt(query.get("module_id")));
        if (module == null) {
            reply(exchange, 200, "{\"code\":1,\"error\":\"unknown module\"}");
            return;
        }
        JsonObject config = JsonParser.parseString(module).getAsJsonObject();
        long version = config.has("file_version") ? config.get("file_version").getAsLong() : 0;
        long asked = query.get("file_version") == null ? 0 : Long.parseLong(query.get("file_version"));
        if (asked >= version) {
            reply(exchange, 200, "{\"code\":9029,\"error\":\"not changed\"}");
            return;
        }
        JsonObject data = new JsonObject();
        // module 1 is the ad config (AdUpdater), the others the app's configs
        data.add(parseInt(query.get("module_id")) == 1 ? "advertising_config" : "app_config", config);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("error", "");
        answer.add("data", data);
        reply(exchange, 200, answer.toString());
    }

    private void answerRegister(HttpExchange exchange) throws IOException {
        JsonObject device = JsonParser.parseString(readBody(exchange)).getAsJsonObject();
        String deviceId = device.has("device_id") ? device.get("device_id").getAsString() : "";
        if (deviceId.isEmpty()) {
            reply(exchange, 200, "{\"code\":1,\"error\":\"no device id\"}");
            return;
        }
        long userId;
        synchronized (this) {
            Long known = userIds.get(deviceId);
            userId = known != null ? known : nextUserId++;
            userIds.put(deviceId, userId);
        }
        reply(exchange, 200, "{\"code\":0,\"error\":\"\",\"data\":{\"user_id\":" + userId + "}}");
    }

    private void answerLogin(HttpExchange exchange) throws IOException {
        JsonObject login = JsonParser.parseString(readBody(exchange)).getAsJsonObject();
        long userId = login.get("user_id").getAsLong();
        if (!userIds.containsValue(userId)) {
            reply(exchange, 200, "{\"code\":2,\"error\":\"unknown user\"}");
            return;
        }
        logins.add(userId + "/" + login.get("ui").getAsInt());
        reply(exchange, 200, "{\"code\":0,\"error\":\"\"}");
    }

    /** Checks Ass-contentmd5 and Ass-signature the way RequestHeaders builds them, when sent. */
    private static boolean signatureMatches(HttpExchange exchange, String content) {
        String signature = exchange.getRequestHeaders().getFirst("Ass-signature");
        if (signature == null) {
            return true;
        }
        Map<String, String> signed = new TreeMap<>();
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            if (header.getKey().startsWith("Ass-") && !header.getKey().equals("Ass-signature")) {
                signed.put(header.getKey(), header.getValue().get(0));
            }
        }
        String md5 = signed.get("Ass-contentmd5");
        if (md5 != null && !md5.equals(DigestUtil.md5(content))) {
            return false;
        }
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : signed.entrySet()) {
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8")).append('&');
            }
        } catch (IOException e) {
            return false;
        }
        return signature.equals(DigestUtil.sign(sb.append(SIGNING_SECRET).toString()));
    }

    public static String readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    public static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }

    public static Map<String, String> parseForm(String form) {
        Map<String, String> fields = new HashMap<>();
        if (form == null) {
            return fields;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (IOException ignored) {
                }
            }
        }
        return fields;
    }

    private static String formField(String form, String name) {
        return parseForm(form).get(name);
    }

    private static byte[] decodeBase64(String text) {
        try {
            return java.util.Base64.getDecoder().decode(text.trim());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
