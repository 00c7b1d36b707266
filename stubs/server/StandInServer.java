/*
 * STAND-IN, not product code: one local stand-in for the player's remote servers (management
 * server, CDN/distribution server, device registry, token helper, widget pages, RSS feed, YouTube
 * Data API), for local runs and tests. JDK only; listens on 127.0.0.1 only.
 *
 * Start from the project root (an optional second argument overrides the port; 0 = any free one):
 *   javac -d target/server stubs/server/*.java && java -cp target/server server.StandInServer stubs/server/standin.properties
 *
 * In tests: StandInServer s = StandInServer.start(settingsFile, 0); s.getPort(); s.getInstalls(); ...; s.stop();
 */
package server;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class StandInServer {

    /** Web app names and fixed paths; the app's default URLs must agree with these. */
    public static final String MESMERIZE_WEB = "MesmerizeWeb";
    public static final String CDN_WEB = "CDNWeb";
    public static final String WIDGET_WEB = "Widgets";
    public static final String DEVICE_REGISTRY_PATH = "/DeviceRegistry/registerDevice.action";
    public static final String TOKEN_REFRESH_PATH = "/TokenHelper/refreshGoogleToken";
    public static final String RSS_PATH = "/rss/";
    public static final String YOUTUBE_PLAYLIST_ITEMS_PATH = "/youtube/v3/playlistItems";
    public static final int DEFAULT_PORT = 8765;

    private static final String MEDIA_SERVER_PATH = "/" + MESMERIZE_WEB + "/MediaServer/";
    private static final String DISTRIBUTION_PATH = "/" + CDN_WEB + "/Distribution/";
    private static final String JSON = "application/json;charset=UTF-8";

    /** A device the registry recorded. */
    public static final class Device {
        public final String androidId, manufacturer, model;

        Device(String androidId, String manufacturer, String model) {
            this.androidId = androidId;
            this.manufacturer = manufacturer;
            this.model = model;
        }
    }

    /** An install; inactive after uninstall or after a new install of the same player. */
    public static final class Install {
        public final long distributionId, mediaServerId;
        public final String authenticationKey, signagePlayerType;
        /** Whether the registry had recorded this device (authentication key = androidId) first. */
        public final boolean deviceRegistered;
        public volatile String playerVersion;
        public volatile boolean active = true;

        Install(long distributionId, long mediaServerId, String key, String type, String version, boolean registered) {
            this.distributionId = distributionId;
            this.mediaServerId = mediaServerId;
            this.authenticationKey = key;
            this.signagePlayerType = type;
            this.playerVersion = version;
            this.deviceRegistered = registered;
        }
    }

    private static final class Request {
        String method, path, contentType, host;
        Map<String, String> query = new HashMap<String, String>();
        byte[] body;
    }

    private static final class Reply {
        final int code;
        final String type, note;
        final byte[] body;

        Reply(int code, String type, Object body, String note) {
            this.code = code;
            this.type = type;
            this.body = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
            this.note = note;
        }
    }

    private interface Handler {
        Reply handle(Request r) throws Exception;
    }

    private final Settings settings;
    private final HttpServer http;
    private final ExecutorService executor;
    private final PlayLogStore playLogs;
    private final Map<String, Handler> posts = new HashMap<String, Handler>();
    private final Map<String, Device> devices = new LinkedHashMap<String, Device>();
    private final List<Install> installs = new ArrayList<Install>();
    /** The packet queue of each active install, by distribution id. */
    private final Map<Long, ContentQueue> queues = new HashMap<Long, ContentQueue>();
    private long nextDistributionId = 1001;

    private StandInServer(Settings settings, int port) throws IOException {
        this.settings = settings;
        playLogs = new PlayLogStore(settings.playLogFolder);
        posts.put(MEDIA_SERVER_PATH + "verifyActivationCode.action", this::verifyActivationCode);
        posts.put(DEVICE_REGISTRY_PATH, this::registerDevice);
        posts.put(MEDIA_SERVER_PATH + "installMediaServer.action", this::install);
        posts.put(MEDIA_SERVER_PATH + "unInstallMediaServer.action", this::uninstall);
        posts.put(MEDIA_SERVER_PATH + "updatePlayerVersion.action", this::updatePlayerVersion);
        posts.put(MEDIA_SERVER_PATH + "uploadPlayLog.action", this::uploadPlayLog);
        posts.put("/" + MESMERIZE_WEB + "/Widget/getGoogleAccountForMediaPlayerByAuthKey.action", this::googleAccount);
        posts.put(DISTRIBUTION_PATH + "getPacket.action", this::getPacket);
        posts.put(DISTRIBUTION_PATH + "acknowledgePacket.action", this::acknowledgePacket);
        posts.put(DISTRIBUTION_PATH + "explicitFileRequest.action", this::explicitFileRequest);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "standin");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
        System.out.println("standin: listening on " + getBaseUrl() + ", " + settings.players.size()
                + " player(s), play logs to " + settings.playLogFolder);
    }

    /** Starts on the port the settings name. */
    public static StandInServer start(Path settingsFile) throws IOException {
        Settings s = Settings.load(settingsFile);
        return new StandInServer(s, s.port);
    }

    /** Starts on the given port; 0 takes a free one (see getPort). */
    public static StandInServer start(Path settingsFile, int port) throws IOException {
        return new StandInServer(Settings.load(settingsFile), port);
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: java -cp target/server server.StandInServer <settings file> [port]");
            System.exit(2);
        }
        Settings s = Settings.load(Paths.get(args[0]));
        new StandInServer(s, args.length > 1 ? Integer.parseInt(args[1]) : s.port);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://localhost:" + getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public synchronized List<Device> getRegisteredDevices() {
        return new ArrayList<Device>(devices.values());
    }

    public synchronized List<Install> getInstalls() {
        return new ArrayList<Install>(installs);
    }

    /** Packets not yet acknowledged by an active install, or -1 if there is no such install. */
    public synchronized int getQueueSize(long distributionId) {
        ContentQueue q = queues.get(distributionId);
        return q == null ? -1 : q.size();
    }

    /** Names of the play-log packets received, in order. */
    public List<String> getUploadedPlayLogPackets() {
        return playLogs.uploaded();
    }

    /** Play-log files joined from their packets. */
    public List<Path> getJoinedPlayLogs() {
        return playLogs.joined();
    }

    /** The current Google access token of a player, or null for an unknown player. */
    public synchronized String getGoogleAccessToken(long mediaServerId) {
        Settings.Player p = settings.byMediaServerId(mediaServerId);
        return p == null ? null : p.accessToken;
    }

    private void handle(HttpExchange ex) throws IOException {
        Request r = new Request();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath();
        r.contentType = ex.getRequestHeaders().getFirst("Content-Type");
        String host = ex.getRequestHeaders().getFirst("Host");
        r.host = host != null && host.matches("[\\w.:\\[\\]-]+") ? host : "localhost:" + getPort();
        Reply reply;
        try {
            String raw = ex.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                // '+' is kept: the app percent-encodes spaces, and '+' may be part of a code.
                r.query.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1].replace("+", "%2B") : "", "UTF-8"));
            }
            r.body = ex.getRequestBody().readAllBytes();
            Handler h = posts.get(r.path);
            reply = h == null ? get(r) : r.method.equals("POST") ? h.handle(r) : text(405, "use POST");
        } catch (IllegalArgumentException e) {
            // A request the stand-in cannot read: a logical error where the call has a wrapper.
            reply = r.path.startsWith(DISTRIBUTION_PATH) ? cdn(false, null, e.getMessage())
                    : posts.containsKey(r.path) ? mesmerize(false, null, null, e.getMessage()) : text(400, e.getMessage());
        } catch (Exception e) {
            reply = text(500, "stand-in failure: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
        System.out.println("standin: " + r.method + " " + ex.getRequestURI() + " -> " + reply.code + " " + reply.note);
    }

    private Reply get(Request r) throws IOException {
        String p = r.path;
        if (!r.method.equals("GET")) {
            return text(404, "not found");
        } else if (p.equals(DISTRIBUTION_PATH + "packet.action")) {
            return packet(r);
        } else if (p.equals(TOKEN_REFRESH_PATH)) {
            return refreshToken(r);
        } else if (p.startsWith("/" + WIDGET_WEB + "/")) {
            return staticFile(settings.staticFolder, p.substring(WIDGET_WEB.length() + 2));
        } else if (p.startsWith(RSS_PATH)) {
            return staticFile(settings.staticFolder.resolve("rss"), p.substring(RSS_PATH.length()));
        } else if (p.equals(YOUTUBE_PLAYLIST_ITEMS_PATH)) {
            return playlistItems(r);
        }
        return text(404, "not found");
    }

    // ---- management server and device registry ----

    private synchronized Reply verifyActivationCode(Request r) {
        Settings.Player p = settings.byActivationCode(r.query.get("activationCode"));
        if (p == null) {
            return mesmerize(false, null, null, "Invalid activation code " + r.query.get("activationCode"));
        }
        Map<String, Object> entity = new LinkedHashMap<String, Object>();
        for (String field : Settings.PLAYER_FIELDS) {
            if (field.endsWith("Id")) {
                entity.put(field, Long.valueOf(p.get(field)));
            } else if (field.endsWith("Name")) {
                entity.put(field, p.get(field));
            }
        }
        entity.put("repeaterUrl", p.get("repeaterUrl"));
        return mesmerize(true, entity, null, "mediaServerId " + p.mediaServerId);
    }

    private synchronized Reply registerDevice(Request r) {
        Map<String, Object> f;
        try {
            f = root(Json.parse(StandInCrypto.decryptBase64(new String(r.body, StandardCharsets.ISO_8859_1))));
        } catch (Exception e) {
            return mesmerize(false, null, null, "Device registration cannot be decrypted or read");
        }
        String id = str(f.get("androidId"));
        if (id.isEmpty()) {
            return mesmerize(false, null, null, "Device registration has no androidId");
        }
        devices.put(id, new Device(id, str(f.get("manufacturer")), str(f.get("model"))));
        return mesmerize(true, null, null, "registered " + id + ", " + f.get("manufacturer") + " " + f.get("model"));
    }

    private synchronized Reply install(Request r) throws IOException {
        Map<String, Object> f = root(json(r));
        long id = number(f.get("mediaServerId"), "mediaServerId");
        String key = str(f.containsKey("authenticationKay") ? f.get("authenticationKay") : f.get("authenticationKey"));
        Settings.Player p = settings.byMediaServerId(id);
        if (p == null || key.isEmpty()) {
            return mesmerize(false, null, null, p == null ? "Unknown media server " + id : "No authentication key");
        }
        for (Install old : installs) {
            if (old.active && old.mediaServerId == id) {
                deactivate(old);
            }
        }
        Install i = new Install(nextDistributionId++, id, key, str(f.get("signagePlayerType")),
                str(f.get("playerVersion")), devices.containsKey(key));
        ContentQueue queue = new ContentQueue(p.contentFolder, settings.packetSize);
        installs.add(i);
        queues.put(i.distributionId, queue);
        return mesmerize(true, null, String.valueOf(i.distributionId),
                "distributionId " + i.distributionId + ", " + queue.size() + " packet(s) queued");
    }

    private synchronized Reply uninstall(Request r) {
        Install i = installFor(r.query.get("mediaServerId"), r.query.get("authenticationKey"));
        if (i == null) {
            return mesmerize(false, null, null, "No installation of " + r.query.get("mediaServerId") + " with this key");
        }
        deactivate(i);
        return mesmerize(true, null, null, "uninstalled distributionId " + i.distributionId);
    }

    private synchronized Reply updatePlayerVersion(Request r) {
        Install i = installFor(r.query.get("mediaServerId"), r.query.get("authenticationKey"));
        String version = str(r.query.get("playerVersion"));
        if (i == null || version.isEmpty()) {
            return mesmerize(false, null, null, i == null ? "No installation of " + r.query.get("mediaServerId")
                    + " with this key" : "No player version");
        }
        i.playerVersion = version;
        return mesmerize(true, null, null, "distributionId " + i.distributionId + " runs " + version);
    }

    private Reply uploadPlayLog(Request r) {
        String note = "";
        try {
            String fileChecksum = PlayLogStore.fileChecksum(r.contentType, r.body);
            for (Map.Entry<String, byte[]> part : PlayLogStore.parts(r.contentType, r.body, "file").entrySet()) {
                note += playLogs.store(part.getKey(), part.getValue(), fileChecksum) + "; ";
            }
        } catch (IOException e) {
            note = "";
        }
        String error = note.isEmpty() ? "Need a part \"file\" with a valid file name" : null;
        return new Reply(200, JSON, Json.write(Json.obj("Response", Json.obj("status", error == null ? "SUCCESS" : "ERROR",
                "errorText", error))), error == null ? "SUCCESS " + note : "ERROR " + error);
    }

    // ---- token helper ----

    private synchronized Reply googleAccount(Request r) {
        Install i = installFor(r.query.get("mediaPlayerId"), r.query.get("authenticationKey"));
        Settings.Player p = i == null ? null : settings.byMediaServerId(i.mediaServerId);
        if (p == null || p.get("googleEmail").isEmpty()) {
            return mesmerize(false, null, null, p == null ? "No installation of " + r.query.get("mediaPlayerId")
                    + " with this key" : "No Google account for media player " + p.mediaServerId);
        }
        return mesmerize(true, Json.obj("mediaPlayerId", p.mediaServerId, "googleEmailId", p.get("googleEmail"),
                "accessTokenForUser", p.accessToken, "refreshTokenForUser", p.get("googleRefreshToken"),
                "accessTokenGenerationTime", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(p.tokenTime))),
                null, p.get("googleEmail"));
    }

    private synchronized Reply refreshToken(Request r) {
        for (Settings.Player p : settings.players) {
            if (!p.get("googleRefreshToken").isEmpty() && p.get("googleRefreshToken").equals(r.query.get("refresh_token"))) {
                byte[] bytes = new byte[16];
                new SecureRandom().nextBytes(bytes);
                p.accessToken = "standin-" + StandInCrypto.hex(bytes);
                p.tokenTime = System.currentTimeMillis();
                return new Reply(200, JSON, Json.write(Json.obj("access_token", p.accessToken)), "new token " + p.accessToken);
            }
        }
        return new Reply(400, JSON, Json.write(Json.obj("error", "invalid_grant")), "unknown refresh token");
    }

    // ---- CDN / distribution server ----

    private synchronized Reply getPacket(Request r) {
        Map<String, Object> f = root(json(r));
        long id = number(f.get("deviceId"), "deviceId");
        Install i = activeInstall(id);
        if (i == null || !i.authenticationKey.equals(str(f.get("authenticationKey")))) {
            return cdn(false, null, i == null ? "Unknown device " + id : "Wrong authentication key for device " + id);
        }
        ContentQueue queue = queues.get(id);
        ContentQueue.Entry e = queue.next(System.currentTimeMillis(), settings.resendAfterSeconds * 1000L);
        if (e == null) {
            return cdn(true, null, "queue empty, " + queue.size() + " packet(s) await acknowledgement");
        }
        String url = "http://" + r.host + DISTRIBUTION_PATH + "packet.action?deviceId=" + id + "&file=" + e.item.id + "&packet=" + e.number;
        return cdn(true, Json.obj("proxy", "", "packetNumber", e.number, "fileName", e.item.name,
                "packetCheckSum", e.item.packetMd5[e.number - 1], "fileCheckSum", e.item.md5,
                "numberOfPackets", e.item.packetMd5.length, "packetDownloadUrl", url),
                e.item.name + " packet " + e.number + "/" + e.item.packetMd5.length);
    }

    private synchronized Reply packet(Request r) {
        long id = number(r.query.get("deviceId"), "deviceId");
        ContentQueue queue = queues.get(id);
        byte[] bytes = queue == null ? null
                : queue.packetBytes((int) number(r.query.get("file"), "file"), (int) number(r.query.get("packet"), "packet"));
        return bytes == null ? text(404, "no such packet") : new Reply(200, "application/octet-stream", bytes, bytes.length + " bytes");
    }

    private synchronized Reply acknowledgePacket(Request r) {
        Map<String, Object> f = root(json(r));
        long id = number(f.get("deviceId"), "deviceId");
        String name = str(f.get("fileName"));
        long n = number(f.get("packetNumber"), "packetNumber");
        ContentQueue queue = queues.get(id);
        if (queue == null || !queue.acknowledge(name, n)) {
            return cdn(false, null, queue == null ? "Unknown device " + id : "Packet " + n + " of " + name + " was never sent");
        }
        return cdn(true, null, name + " packet " + n + " acknowledged, " + queue.size() + " left");
    }

    private synchronized Reply explicitFileRequest(Request r) throws IOException {
        Map<String, Object> f = root(json(r));
        long id = number(f.get("deviceId"), "deviceId");
        String name = str(f.get("fileId"));
        ContentQueue queue = queues.get(id);
        if (queue == null || !queue.requeue(name)) {
            return cdn(false, null, queue == null ? "Unknown device " + id : "No such file " + name);
        }
        return cdn(true, null, name + " queued again, " + queue.size() + " packet(s) queued");
    }

    // ---- YouTube Data API ----

    /** The video ids of a playlist in one page, as the API's items with contentDetails; 404 for an unknown playlist. */
    private Reply playlistItems(Request r) {
        // Only playlistId is read here; part, key, maxResults and pageToken are ignored. Every
        // video id therefore comes back in one page, each item holding only
        // contentDetails.videoId, with no nextPageToken. The YouTube Data API differs: it requires
        // the part parameter and an API key or OAuth token, returns at most 50 items a page (5 by
        // default), and gives a nextPageToken for further pages.
        List<String> videoIds = settings.youtubePlaylists.get(str(r.query.get("playlistId")));
        if (videoIds == null) {
            String message = "Playlist not found: " + r.query.get("playlistId");
            return new Reply(404, JSON, Json.write(Json.obj("error", Json.obj("code", 404, "message", message))), message);
        }
        List<Object> items = new ArrayList<Object>();
        for (String id : videoIds) {
            items.add(Json.obj("contentDetails", Json.obj("videoId", id)));
        }
        return new Reply(200, JSON, Json.write(Json.obj("items", items)), items.size() + " video(s)");
    }

    // ---- widget pages and RSS feed ----

    private Reply staticFile(Path folder, String relative) throws IOException {
        Path f = folder.resolve(relative).normalize();
        if (!f.startsWith(folder) || !Files.isRegularFile(f)) {
            return text(404, "not found");
        }
        String name = f.getFileName().toString();
        String type = name.endsWith(".xml") ? "application/rss+xml" : URLConnection.guessContentTypeFromName(name);
        byte[] bytes = Files.readAllBytes(f);
        return new Reply(200, type == null ? "application/octet-stream" : type, bytes, bytes.length + " bytes");
    }

    // ---- helpers ----

    private Install activeInstall(long distributionId) {
        for (Install i : installs) {
            if (i.active && i.distributionId == distributionId) {
                return i;
            }
        }
        return null;
    }

    private Install installFor(String mediaServerId, String key) {
        for (Install i : installs) {
            if (i.active && String.valueOf(i.mediaServerId).equals(mediaServerId) && i.authenticationKey.equals(key)) {
                return i;
            }
        }
        return null;
    }

    private void deactivate(Install i) {
        i.active = false;
        queues.remove(i.distributionId);
    }

    /** {"mesmerizeResponse":{status, entities, entityId, errorText}}; the note goes to the log. */
    private static Reply mesmerize(boolean ok, Object entity, String entityId, String note) {
        return wrapped("mesmerizeResponse", ok, entity, entityId, note);
    }

    /** {"cdnServerResponse":{status, entities, errorText}}. */
    private static Reply cdn(boolean ok, Object entity, String note) {
        return wrapped("cdnServerResponse", ok, entity, null, note);
    }

    private static Reply wrapped(String root, boolean ok, Object entity, String entityId, String note) {
        Map<String, Object> body = Json.obj("status", ok ? "SUCCESS" : "ERROR",
                "entities", entity == null ? Collections.emptyList() : Collections.singletonList(entity));
        if (root.equals("mesmerizeResponse")) {
            body.put("entityId", entityId);
        }
        body.put("errorText", ok ? null : note);
        return new Reply(200, JSON, Json.write(Json.obj(root, body)), (ok ? "SUCCESS " : "ERROR ") + note);
    }

    private static Reply text(int code, String text) {
        return new Reply(code, "text/plain;charset=UTF-8", text + "\n", text);
    }

    private static Object json(Request r) {
        return Json.parse(new String(r.body, StandardCharsets.UTF_8));
    }

    /** The object inside a root-wrapped body {"rootName":{...}}, as the app sends them. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> root(Object json) {
        Object inner = json instanceof Map && ((Map<?, ?>) json).size() == 1 ? ((Map<?, ?>) json).values().iterator().next() : null;
        if (!(inner instanceof Map)) {
            throw new IllegalArgumentException("Body is not a root-wrapped JSON object");
        }
        return (Map<String, Object>) inner;
    }

    private static String str(Object o) {
        return o == null ? "" : o.toString();
    }

    private static long number(Object o, String name) {
        try {
            return o instanceof Number ? ((Number) o).longValue() : Long.parseLong(str(o).trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Missing or bad " + name + ": " + o);
        }
    }
}
