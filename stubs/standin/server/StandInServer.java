// Stand-in for the app's server (the real one can't be had): auth, account, PC list, ICE servers
// and the signalling WebSocket, on okhttp3 mockwebserver, with data from data.json beside it.
package standin.server;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StandInServer {
    private static final long ACCESS_TTL_MS = 3600_000L;
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Path dataDir;
    private final JSONArray iceServers;
    private final int maxSessions;
    private final Map<String, JSONObject> usersByEmail = new LinkedHashMap<>();
    private final List<JSONObject> hosts = new ArrayList<>();
    private final Map<String, Boolean> online = new ConcurrentHashMap<>();
    private volatile boolean nativeGoogle;
    private final MockWebServer server = new MockWebServer();

    // token state, guarded by "this"
    private final Map<String, AccessToken> accessTokens = new LinkedHashMap<>();
    private final Map<String, Grant> refreshTokens = new LinkedHashMap<>();
    private final List<String> revokedRefresh = new ArrayList<>();
    private final List<String> requestPaths = new ArrayList<>();
    // signalling state, guarded by "this"
    private final Set<Conn> conns = new HashSet<>();
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final List<String> endedSessions = new ArrayList<>();
    private final List<String> messagesFromApp = new ArrayList<>();
    private final List<String> candidatesFromApp = new ArrayList<>();
    private String lastAnswerSdp;

    /** One sign-in; its refresh tokens (rotated) and the access tokens they issued share it. */
    private static final class Grant { final String email; Grant(String e) { email = e; } }
    private static final class AccessToken {
        final Grant grant; final long expiresAt;
        AccessToken(Grant g, long t) { grant = g; expiresAt = t; }
    }
    private static final class Session {
        final String email; final Conn conn; String answerSdp;
        Session(String email, Conn conn) { this.email = email; this.conn = conn; }
    }

    public StandInServer(Path dataFile) throws IOException {
        dataDir = dataFile.toAbsolutePath().getParent();
        try {
            JSONObject data = new JSONObject(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8));
            JSONArray users = data.getJSONArray("users");
            for (int i = 0; i < users.length(); i++) {
                JSONObject u = users.getJSONObject(i);
                usersByEmail.put(u.getString("email").toLowerCase(), u);
            }
            JSONArray hs = data.getJSONArray("hosts");
            for (int i = 0; i < hs.length(); i++) {
                JSONObject h = hs.getJSONObject(i);
                hosts.add(h);
                online.put(h.getString("host_code"), h.optBoolean("online", false));
            }
            JSONObject settings = data.optJSONObject("settings");
            nativeGoogle = settings == null || settings.optBoolean("native_google", true);
            maxSessions = settings == null ? 2 : settings.optInt("max_sessions", 2);
            iceServers = data.optJSONArray("iceServers") == null ? new JSONArray() : data.getJSONArray("iceServers");
        } catch (JSONException e) {
            throw new IOException("bad data file " + dataFile, e);
        }
        server.setDispatcher(new Dispatcher() {
            @Override public MockResponse dispatch(RecordedRequest request) { return handle(request); }
        });
    }

    public void start(int port) throws IOException { server.start(InetAddress.getByName("127.0.0.1"), port); }
    public String url() { return "http://127.0.0.1:" + server.getPort(); }
    public void shutdown() throws IOException {
        for (Conn c : openConns()) if (c.ws != null) c.ws.close(1001, "server shutdown");
        server.shutdown();
    }

    // ---- test hooks ----
    public synchronized void expireAccessTokens() { accessTokens.clear(); }
    public void setOnline(String hostCode, boolean isOnline) { online.put(hostCode, isOnline); }
    public void setNativeGoogle(boolean enabled) { nativeGoogle = enabled; }
    public synchronized boolean isRefreshTokenValid(String token) { return refreshTokens.containsKey(token); }
    public synchronized List<String> revokedRefreshTokens() { return new ArrayList<>(revokedRefresh); }
    public synchronized List<String> requestPaths() { return new ArrayList<>(requestPaths); }
    public synchronized int requestCount(String path) {
        int n = 0;
        for (String p : requestPaths) if (p.equals(path)) n++;
        return n;
    }
    public synchronized List<String> endedSessions() { return new ArrayList<>(endedSessions); }
    public synchronized List<String> messagesFromApp() { return new ArrayList<>(messagesFromApp); }
    public synchronized String lastAnswerSdp() { return lastAnswerSdp; }
    /** The "candidate" objects the app sent (all sessions), as JSON text, in order. */
    public synchronized List<String> candidatesFromApp() { return new ArrayList<>(candidatesFromApp); }
    /** The PC ends the session: sends session-end to the app. False when no such open session. */
    public boolean endSessionFromPc(String sessionId) {
        Session s;
        synchronized (this) { s = sessions.remove(sessionId); }
        return s != null && s.conn.send(obj("type", "session-end", "session_id", sessionId));
    }
    private synchronized List<Conn> openConns() { return new ArrayList<>(conns); }

    // ---- HTTP ----
    private MockResponse handle(RecordedRequest req) {
        String path = req.getPath() == null ? "/" : req.getPath();
        if (path.indexOf('?') >= 0) path = path.substring(0, path.indexOf('?'));
        synchronized (this) { requestPaths.add(path); }
        String method = req.getMethod();
        try {
            if (path.startsWith("/pictures/") && "GET".equals(method)) return picture(path.substring(10));
            if (path.startsWith("/auth/native/")) {
                if (!"POST".equals(method)) return error(405, "method_not_allowed");
                JSONObject body;
                try { body = new JSONObject(req.getBody().readUtf8()); }
                catch (JSONException e) { return error(400, "bad_request"); }
                switch (path) {
                    case "/auth/native/google": return google(body);
                    case "/auth/native/refresh": return refresh(body);
                    case "/auth/native/logout": return logout(body);
                    default: return error(404, "not_found");
                }
            }
            if (path.startsWith("/api/") || path.equals("/ws/client")) {
                String email = authorize(req.getHeader("Authorization"));
                if (email == null) return error(401, "unauthorized").setHeader("WWW-Authenticate", "Bearer");
                if (!"GET".equals(method)) return error(405, "method_not_allowed");
                switch (path) {
                    case "/api/me": return json(200, me(usersByEmail.get(email)));
                    case "/api/hosts": return json(200, hostsFor(email));
                    case "/api/ice": return json(200, obj("iceServers", iceServers));
                    case "/ws/client": return new MockResponse().withWebSocketUpgrade(new Conn(email));
                    default: return error(404, "not_found");
                }
            }
            return error(404, "not_found");
        } catch (JSONException | RuntimeException e) {
            return error(500, "internal");
        }
    }

    private MockResponse picture(String name) {
        Path file = dataDir.resolve(name);
        if (!name.matches("[A-Za-z0-9_-][A-Za-z0-9._-]*\\.png") || !Files.isRegularFile(file)) return error(404, "not_found");
        try {
            return new MockResponse().setHeader("Content-Type", "image/png")
                    .setBody(new Buffer().write(Files.readAllBytes(file)));
        } catch (IOException e) {
            return error(404, "not_found");
        }
    }

    private MockResponse google(JSONObject body) {
        if (!nativeGoogle) return error(404, "not_supported");
        String email;
        try {
            String[] parts = body.getString("id_token").split("\\.", -1);
            if (parts.length != 3) return error(400, "invalid_token");
            Base64.getUrlDecoder().decode(parts[0]);
            JSONObject payload = new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
            if (!"stand-in".equals(payload.optString("iss"))) return error(400, "invalid_token");
            email = payload.getString("email").toLowerCase();
        } catch (JSONException | IllegalArgumentException e) {
            return error(400, "invalid_token");
        }
        if (!usersByEmail.containsKey(email)) return error(403, "forbidden");
        synchronized (this) { return issue(new Grant(email)); }
    }

    private MockResponse refresh(JSONObject body) {
        String token = body.optString("refresh_token", "");
        if (token.isEmpty()) return error(400, "bad_request");
        synchronized (this) {
            Grant g = refreshTokens.remove(token);
            if (g == null) return error(401, "invalid_refresh");
            revokedRefresh.add(token);
            return issue(g);
        }
    }

    private MockResponse logout(JSONObject body) {
        String token = body.optString("refresh_token", "");
        synchronized (this) {
            Grant g = refreshTokens.remove(token);
            if (g != null) {
                revokedRefresh.add(token);
                accessTokens.values().removeIf(a -> a.grant == g);
            }
        }
        return json(200, new JSONObject());
    }

    /** Caller holds the lock. */
    private MockResponse issue(Grant g) {
        String access = randomToken(), refresh = randomToken();
        accessTokens.put(access, new AccessToken(g, System.currentTimeMillis() + ACCESS_TTL_MS));
        refreshTokens.put(refresh, g);
        return json(200, obj("access_token", access, "refresh_token", refresh, "expires_in", 3600));
    }

    private synchronized String authorize(String header) {
        if (header == null || !header.regionMatches(true, 0, "Bearer ", 0, 7)) return null;
        AccessToken a = accessTokens.get(header.substring(7).trim());
        return a == null || a.expiresAt < System.currentTimeMillis() ? null : a.grant.email;
    }

    private JSONObject me(JSONObject user) throws JSONException {
        String pic = user.optString("picture", "");
        return obj("name", user.optString("name"), "email", user.getString("email"),
                "picture", pic.isEmpty() ? "" : url() + "/pictures/" + pic, "role", user.optString("role", "user"));
    }

    private static boolean canUse(JSONObject host, String email) {
        if (host.optString("owner").equalsIgnoreCase(email)) return true;
        JSONArray shared = host.optJSONArray("shared_with");
        for (int i = 0; shared != null && i < shared.length(); i++)
            if (shared.optString(i).equalsIgnoreCase(email)) return true;
        return false;
    }

    private JSONArray hostsFor(String email) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject h : hosts) {
            if (!canUse(h, email)) continue;
            String ownerEmail = h.optString("owner");
            JSONObject owner = usersByEmail.get(ownerEmail.toLowerCase());
            JSONArray displays = h.optJSONArray("displays");
            out.put(obj("host_id", h.get("host_id"), "host_code", h.getString("host_code"), "name", h.optString("name"),
                    "online", online.get(h.getString("host_code")), "displays", displays == null ? new JSONArray() : displays,
                    "mine", ownerEmail.equalsIgnoreCase(email),
                    "owner", obj("name", owner == null ? "" : owner.optString("name"), "email", ownerEmail)));
        }
        return out;
    }

    /** Builds a JSON object from key, value pairs (Android's org.json throws a checked exception). */
    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }
    private static MockResponse json(int code, Object body) {
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json").setBody(body.toString());
    }
    private static MockResponse error(int code, String error) { return json(code, obj("error", error)); }

    private static String randomToken() {
        byte[] b = new byte[32];
        RANDOM.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }
    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    // ---- signalling: one Conn per app WebSocket; the server plays the PC's side ----
    private final class Conn extends WebSocketListener {
        final String email;
        volatile WebSocket ws;
        Conn(String email) { this.email = email; }

        @Override public void onOpen(WebSocket webSocket, Response response) {
            ws = webSocket;
            synchronized (StandInServer.this) { conns.add(this); }
        }
        @Override public void onMessage(WebSocket webSocket, String text) {
            synchronized (StandInServer.this) { messagesFromApp.add(text); }
            try {
                JSONObject msg = new JSONObject(text);
                switch (msg.optString("type")) {
                    case "session-request": sessionRequest(msg); break;
                    case "signal": signal(msg); break;
                    case "session-end": sessionEnd(msg.optString("session_id")); break;
                    default: break; // other types are ignored
                }
            } catch (JSONException e) {
                send(obj("type", "error", "code", "bad_request"));
            }
        }
        @Override public void onClosing(WebSocket webSocket, int code, String reason) { webSocket.close(1000, null); }
        @Override public void onClosed(WebSocket webSocket, int code, String reason) { gone(); }
        @Override public void onFailure(WebSocket webSocket, Throwable t, Response response) { gone(); }

        private void gone() {
            synchronized (StandInServer.this) {
                conns.remove(this);
                sessions.values().removeIf(s -> s.conn == this);
            }
        }
        boolean send(JSONObject o) { return ws != null && ws.send(o.toString()); }

        private void sessionRequest(JSONObject msg) throws JSONException {
            JSONObject host = null;
            String code = msg.optString("host_code", ""), id = msg.optString("host_id", "");
            for (JSONObject h : hosts) {
                if ((!code.isEmpty() && code.equalsIgnoreCase(h.getString("host_code")))
                        || (!id.isEmpty() && id.equals(h.optString("host_id")))) host = h;
            }
            String error = null, sid = null;
            if (host == null || !canUse(host, email)) error = "forbidden";
            else if (!Boolean.TRUE.equals(online.get(host.getString("host_code")))) error = "host_offline";
            else synchronized (StandInServer.this) {
                int open = 0;
                for (Session s : sessions.values()) if (s.email.equals(email)) open++;
                if (open >= maxSessions) error = "too_many_sessions";
                else if (!"timeout".equals(host.optString("answer"))) {
                    sid = randomHex(16);
                    sessions.put(sid, new Session(email, this));
                }
            }
            if (error != null) { send(obj("type", "error", "code", error)); return; }
            if (sid == null) { send(obj("type", "session-reject", "reason", "timeout")); return; }
            send(obj("type", "session-accept", "session_id", sid, "host_id", host.get("host_id")));
            send(obj("type", "signal", "session_id", sid, "payload", obj("type", "offer", "sdp", offerSdp())));
            send(obj("type", "signal", "session_id", sid, "payload", obj("candidate",
                    obj("candidate", "candidate:1 1 udp 2122260223 127.0.0.1 40000 typ host", "sdpMid", "0", "sdpMLineIndex", 0))));
        }

        private void signal(JSONObject msg) {
            JSONObject payload = msg.optJSONObject("payload");
            if (payload == null) return;
            synchronized (StandInServer.this) {
                Session s = sessions.get(msg.optString("session_id"));
                if (s == null || s.conn != this) return; // unknown session: ignored
                if ("answer".equals(payload.optString("type")) && payload.has("sdp")) {
                    s.answerSdp = payload.optString("sdp");
                    lastAnswerSdp = s.answerSdp;
                }
                JSONObject cand = payload.optJSONObject("candidate");
                if (cand != null) { candidatesFromApp.add(cand.toString()); }
            }
        }

        private void sessionEnd(String id) {
            synchronized (StandInServer.this) {
                Session s = sessions.get(id);
                if (s != null && s.conn == this) { sessions.remove(id); endedSessions.add(id); }
            }
        }
    }

    /** An offer as a PC would make it: H.264 video (High 3.1, profile-level-id=64001f) plus a data channel. */
    private static String offerSdp() {
        String hex = randomHex(32).toUpperCase();
        StringBuilder fp = new StringBuilder();
        for (int i = 0; i < hex.length(); i += 2) fp.append(i == 0 ? "" : ":").append(hex, i, i + 2);
        String transport = "c=IN IP4 0.0.0.0\r\na=ice-ufrag:" + randomHex(4) + "\r\na=ice-pwd:" + randomHex(12)
                + "\r\na=ice-options:trickle\r\na=fingerprint:sha-256 " + fp + "\r\na=setup:actpass\r\n";
        return "v=0\r\n"
                + "o=- " + (RANDOM.nextLong() & Long.MAX_VALUE) + " 2 IN IP4 127.0.0.1\r\n"
                + "s=-\r\nt=0 0\r\na=group:BUNDLE 0 1\r\na=msid-semantic: WMS standin\r\n"
                + "m=video 9 UDP/TLS/RTP/SAVPF 102\r\n" + transport
                + "a=rtcp:9 IN IP4 0.0.0.0\r\na=mid:0\r\na=sendonly\r\na=msid:standin video0\r\n"
                + "a=rtcp-mux\r\na=rtcp-rsize\r\na=rtpmap:102 H264/90000\r\n"
                + "a=rtcp-fb:102 goog-remb\r\na=rtcp-fb:102 transport-cc\r\na=rtcp-fb:102 ccm fir\r\n"
                + "a=rtcp-fb:102 nack\r\na=rtcp-fb:102 nack pli\r\n"
                + "a=fmtp:102 level-asymmetry-allowed=1;packetization-mode=1;profile-level-id=64001f\r\n"
                + "a=ssrc:1001 cname:standin\r\na=ssrc:1001 msid:standin video0\r\n"
                + "m=application 9 UDP/DTLS/SCTP webrtc-datachannel\r\n" + transport
                + "a=mid:1\r\na=sctp-port:5000\r\na=max-message-size:262144\r\n";
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StandInServer s = new StandInServer(Paths.get(args.length > 1 ? args[1] : "stubs/standin/server/data.json"));
        s.start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try { s.shutdown(); } catch (IOException ignored) { }
        }));
        System.out.println(s.url());
        System.out.flush();
        new CountDownLatch(1).await();
    }
}
