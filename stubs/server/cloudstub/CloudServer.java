// Stand-in for the app's cloud server (the HTTP API under WebUrl and the WebSocket of WssConst.WSS); test build only.
// One OkHttp MockWebServer on port 6652 of the address "cloud.example" resolves to; it decodes HttpUtils' envelope,
// routes /api/<name> to the endpoint an area registered, serves saved uploads under /files/ and the seed's
// pictures under /img/, and upgrades /ws.
package cloudstub;

import com.google.gson.Gson;
import com.dravalia.tea.util.Md5;
import com.dravalia.tea.util.WebUrl;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.BindException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public final class CloudServer {
    public static final String HOST = "cloud.example";
    public static final int PORT = 6652;
    private static final Gson GSON = new Gson();
    /** The password-carrying endpoints answer POST only: a password is not to travel in a URL. */
    private static final Set<String> PASSWORD_ENDPOINTS = new HashSet<>(Arrays.asList("loginByMob", "register", "forgetPwd", "changePassword"));
    private static CloudServer instance;
    private static Map<String, Object> seed;
    private static final java.util.logging.Logger LOG = java.util.logging.Logger.getLogger(MockWebServer.class.getName());

    private MockWebServer server;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<WebSocket, User> wsUsers = new ConcurrentHashMap<>();
    private WsHandler wsHandler;
    private int nextUserId = 1;
    private int nextFile = 1;

    public final Map<String, User> usersByMobile = new ConcurrentHashMap<>();
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    public final Random random = new Random();

    public interface Endpoint { Object handle(Req r) throws Exception; }

    /** Handles the WebSocket messages other than login and heartbeat (the device side fills it). */
    public interface WsHandler { void onMessage(WebSocket ws, String text); }

    public static final class Fail extends RuntimeException {
        public final int result;
        public Fail(int result, String msg) { super(msg); this.result = result; }
    }

    public static final class Req {
        public final Map<String, Object> paras;
        public final String token;
        public final Map<String, List<byte[]>> files;

        Req(Map<String, Object> paras, String token, Map<String, List<byte[]>> files) {
            this.paras = paras;
            this.token = token;
            this.files = files;
        }

        public String str(String key) {
            Object v = paras.get(key);
            if (v == null) return "";
            if (v instanceof Double && (Double) v == Math.rint((Double) v)) return String.valueOf(((Double) v).longValue());
            return String.valueOf(v);
        }

        public int num(String key) {
            Object v = paras.get(key);
            if (v instanceof Number) return ((Number) v).intValue();
            String s = str(key).trim();
            return s.isEmpty() ? 0 : (int) Double.parseDouble(s);
        }

        public User user() {
            User u = instance.byToken(token);
            if (u == null) throw new Fail(-100, "请先登录");
            return u;
        }
    }

    public static final class User { public int id; public String mobile, pwd, token, nickname, head_pic; }

    public static synchronized CloudServer start() {
        if (instance != null) return instance;
        LOG.setLevel(java.util.logging.Level.WARNING); // no line per request
        CloudServer s = new CloudServer();
        AccountApi.register(s);
        DeviceApi.register(s);
        ShopApi.register(s);
        CartApi.register(s);
        OrderApi.register(s);
        AfterSaleApi.register(s);
        MyApi.register(s);
        try {
            InetAddress address = InetAddress.getByName(HOST);
            // Another test JVM on this machine may hold the port for a while: wait for it.
            long until = System.currentTimeMillis() + 180_000;
            while (true) {
                s.server = new MockWebServer();
                s.server.useHttps(tls().getSocketFactory(), false);
                s.server.setDispatcher(new Dispatcher() {
                    @Override
                    public MockResponse dispatch(RecordedRequest rq) {
                        return s.dispatch(rq);
                    }
                });
                try {
                    new java.net.ServerSocket(PORT, 1, address).close(); // BindException while taken; a failed start() cannot be retried
                    s.server.start(address, PORT);
                    break;
                } catch (BindException e) {
                    if (System.currentTimeMillis() > until) throw e;
                    Thread.sleep(500);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cloud stand-in cannot start on " + HOST + ":" + PORT, e);
        }
        instance = s;
        return s;
    }

    /** TLS with the key of cloud.p12 (a certificate for cloud.example, which the tests' JVM trusts through cloud-trust.p12). */
    private static SSLContext tls() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = CloudServer.class.getResourceAsStream("/cloud.p12")) {
            ks.load(in, "cloudstub".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "cloudstub".toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    public void on(String endpoint, Endpoint e) {
        endpoints.put(endpoint, e);
    }

    public Endpoint endpoint(String name) {
        return endpoints.get(name);
    }

    public void onWs(WsHandler h) {
        wsHandler = h;
    }

    /** The user a WebSocket logged in as (null before a successful login). */
    public User wsUser(WebSocket ws) {
        return wsUsers.get(ws);
    }

    /** True while a WebSocket is logged in as u. */
    public boolean wsLoggedIn(User u) {
        return wsUsers.containsValue(u);
    }

    /** Drops the WebSockets logged in as u, as a server restart would. */
    public void dropWs(User u) {
        for (Map.Entry<WebSocket, User> e : wsUsers.entrySet()) {
            if (e.getValue() == u) e.getKey().close(1001, "going away");
        }
    }

    public User byToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (User u : usersByMobile.values()) {
            if (token.equals(u.token)) return u;
        }
        return null;
    }

    /** The user of this mobile; a new one with a fresh token if unknown (registration). */
    public synchronized User addUser(String mobile, String pwd) {
        if (usersByMobile.containsKey(mobile)) return usersByMobile.get(mobile);
        User u = new User();
        u.id = nextUserId++;
        u.mobile = mobile;
        u.pwd = pwd;
        u.token = UUID.randomUUID().toString().replace("-", "");
        u.nickname = "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
        u.head_pic = "";
        usersByMobile.put(mobile, u);
        return u;
    }

    public synchronized String saveFile(byte[] data, String ext) {
        String name = (nextFile++) + "_" + System.currentTimeMillis() + "." + ext.replace(".", "");
        files.put("/files/" + name, data);
        return "https://" + HOST + ":" + PORT + "/files/" + name;
    }

    /** Serves data at path (a picture the seed names). */
    public void serve(String path, byte[] data) {
        files.put(path, data);
    }

    public static synchronized Map<String, Object> seed() {
        if (seed == null) {
            try (InputStream in = CloudServer.class.getClassLoader().getResourceAsStream("cloudstub/seed.json")) {
                seed = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                        new TypeToken<LinkedHashMap<String, Object>>() { }.getType());
            } catch (Exception e) {
                throw new IllegalStateException("cloudstub/seed.json", e);
            }
        }
        return seed;
    }

    public static Object json(String s) {
        return GSON.fromJson(s, Object.class);
    }

    private MockResponse dispatch(RecordedRequest rq) {
        String path = rq.getPath();
        String query = "";
        int q = path.indexOf('?');
        if (q >= 0) {
            query = path.substring(q + 1);
            path = path.substring(0, q);
        }
        if (path.equals("/ws")) {
            return new MockResponse().withWebSocketUpgrade(new WsListener());
        }
        if (path.startsWith("/files/") || path.startsWith("/img/")) {
            byte[] data = files.get(path);
            if (data == null) return notFound();
            String type = path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
            return new MockResponse().setHeader("Content-Type", type).setBody(new Buffer().write(data));
        }
        if (!path.startsWith("/api/")) return notFound();
        String name = path.substring(5);
        Endpoint endpoint = endpoints.get(name);
        if (endpoint == null) return notFound();
        if (PASSWORD_ENDPOINTS.contains(name) && !"POST".equals(rq.getMethod())) {
            return new MockResponse().setResponseCode(405).setBody("<html><body>405 POST only</body></html>");
        }

        Map<String, String> params = new HashMap<>();
        Map<String, List<byte[]>> parts = new HashMap<>();
        parseForm(query, params);
        String type = rq.getHeader("Content-Type");
        byte[] body = rq.getBody().readByteArray();
        if (type != null && type.startsWith("multipart/")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), params, parts);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }

        Map<String, Object> envelope = new HashMap<>();
        String data = params.get("data");
        if (data != null && !sign(params.get("appid"), data, params.get("t")).equals(params.get("sign"))) {
            return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                    .setBody("{\"result\":-1,\"msg\":\"签名错误\"}");
        }
        if (data != null) {
            String b64 = data.replace(' ', '+').replaceAll("\\s", "");
            envelope = GSON.fromJson(new String(Base64.getMimeDecoder().decode(b64), StandardCharsets.UTF_8),
                    new TypeToken<HashMap<String, Object>>() { }.getType());
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> paras = envelope.get("paras") instanceof Map ? (Map<String, Object>) envelope.get("paras") : new HashMap<>(params);
        Object token = envelope.get("usertoken");
        Req req = new Req(paras, token == null ? "" : token.toString(), parts);

        Map<String, Object> answer = new LinkedHashMap<>();
        try {
            Object result;
            synchronized (this) {
                result = endpoint.handle(req);
            }
            answer.put("result", 1);
            answer.put("msg", "ok");
            answer.put("data", result);
        } catch (Fail f) {
            answer.put("result", f.result);
            answer.put("msg", f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            return new MockResponse().setResponseCode(500).setBody("<html><body>500 " + e + "</body></html>");
        }
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(GSON.toJson(answer));
    }

    /** HttpUtils' sign: upper-case MD5 of the shared secret and the sorted params, sign itself left empty. */
    private static String sign(String appid, String data, String t) {
        try {
            return Md5.MD5(WebUrl.AppSecret + "appid=" + appid + "&data=" + URLEncoder.encode(data.replace(' ', '+'), "UTF-8") + "&sign=&t=" + t).toUpperCase();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static MockResponse notFound() {
        return new MockResponse().setResponseCode(404).setBody("<html><body>404 Not Found</body></html>");
    }

    /** k=v&k=v; a value may be URL-encoded twice (URLEncoder in HttpUtils, then the form or query layer). */
    private static void parseForm(String s, Map<String, String> out) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            do {
                s = URLDecoder.decode(s, "UTF-8");
            } while (s.contains("%"));
        } catch (Exception e) {
            throw new IllegalArgumentException(s, e);
        }
        return s;
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, List<byte[]>> parts) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the boundary
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int contentStart = headEnd + 4;
            int contentEnd = next - 2; // CRLF before the boundary
            byte[] content = new byte[Math.max(0, contentEnd - contentStart)];
            System.arraycopy(body, contentStart, content, 0, content.length);
            String name = attr(head, "name");
            if (head.contains("filename=")) {
                parts.computeIfAbsent(name, k -> new ArrayList<>()).add(content);
            } else {
                String v = new String(content, StandardCharsets.UTF_8);
                params.put(name, v.contains("%") ? decode(v) : v);
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) i = head.indexOf(";" + key + "=\"");
        if (i < 0) return "";
        int s = i + key.length() + 3;
        return head.substring(s, head.indexOf('"', s));
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private final class WsListener extends WebSocketListener {
        @Override
        public void onMessage(WebSocket ws, String text) {
            @SuppressWarnings("unchecked")
            Map<String, Object> msg = (Map<String, Object>) json(text);
            Object act = msg.get("act");
            if ("login".equals(act)) {
                Object data = msg.get("data");
                Object token = data instanceof Map ? ((Map<?, ?>) data).get("token") : null;
                User u = byToken(token == null ? null : token.toString());
                if (u != null) wsUsers.put(ws, u); else wsUsers.remove(ws);
                Map<String, Object> res = new LinkedHashMap<>();
                res.put("res", u != null ? 1 : 101);
                Map<String, Object> reply = new LinkedHashMap<>();
                reply.put("act", "login");
                reply.put("req", msg.get("req"));
                reply.put("data", res);
                ws.send(GSON.toJson(reply));
            } else if ("heartbeat".equals(act)) {
                // keeps the connection; WssSingle expects no answer (an answer would reach its error branch)
            } else if (wsHandler != null) {
                synchronized (CloudServer.this) {
                    wsHandler.onMessage(ws, text);
                }
            }
        }

        @Override
        public void onClosing(WebSocket ws, int code, String reason) {
            wsUsers.remove(ws);
            ws.close(1000, null);
        }

        @Override
        public void onFailure(WebSocket ws, Throwable t, okhttp3.Response response) {
            wsUsers.remove(ws);
        }
    }
}
