// Stand-in for the comic API server (api.reader.example) and the stats server (api.reader-stats.example),
// plus a placeholder image host, for the tests and the host example. Every answer is computed from the
// JSON data file (stubs/data/comics.json) and the request. The app reaches it through the JVM's HTTP and HTTPS
// proxy settings; HTTPS is served with a self-signed certificate for both hosts that the JVM is set to trust.
package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ComicServer {
    static final String API_HOST = "api.reader.example";
    static final String STATS_HOST = "api.reader-stats.example";
    private static final byte[] AES_KEY = "cyvenixcomic2021".getBytes(StandardCharsets.US_ASCII);
    private static final String TLS_PASSWORD = "comic-stub";
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final JsonObject data;
    private final HttpServer server;
    private final HttpsServer tlsServer;
    private final ServerSocket tunnel; // the HTTPS proxy: answers CONNECT, then relays to tlsServer
    private final File keyStore;
    private final ExecutorService executor;
    private volatile boolean failing;
    private final List<String> stats = new CopyOnWriteArrayList<>();
    private final List<String> orders = new CopyOnWriteArrayList<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final List<String> tlsRequests = new CopyOnWriteArrayList<>();
    private final List<String> images = new CopyOnWriteArrayList<>();
    private final Map<String, Integer> userIds = new HashMap<>();

    /** A request the server refuses: answered with code 1 and null data. */
    private static class BadRequest extends RuntimeException {
        BadRequest(String msg) { super(msg); }
    }

    private ComicServer(JsonObject data) throws IOException {
        this.data = data;
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "comic-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        tlsServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        keyStore = keyStore();
        tlsServer.setHttpsConfigurator(new HttpsConfigurator(tlsContext(keyStore)));
        tlsServer.setExecutor(executor);
        tlsServer.createContext("/", this::handle);
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    }

    /** The key store: made once with the JDK's keytool, a self-signed certificate for both hosts. */
    private static File keyStore() throws IOException {
        File ks = new File("target", "stub-tls.p12").getAbsoluteFile();
        if (!ks.exists()) {
            String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
            try {
                int rc = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA",
                        "-keysize", "2048", "-validity", "3650", "-dname", "CN=" + API_HOST,
                        "-ext", "SAN=dns:" + API_HOST + ",dns:" + STATS_HOST, "-storetype", "PKCS12",
                        "-keystore", ks.getPath(), "-storepass", TLS_PASSWORD, "-keypass", TLS_PASSWORD)
                        .inheritIO().start().waitFor();
                if (rc != 0) throw new IOException("keytool failed: " + rc);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        }
        return ks;
    }

    private static SSLContext tlsContext(File keyStore) throws IOException {
        try (InputStream in = new FileInputStream(keyStore)) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, TLS_PASSWORD.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(store, TLS_PASSWORD.toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** One CONNECT a connection: answers it, then relays the bytes both ways to the TLS server. */
    private void acceptTunnels() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                executor.execute(() -> relay(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void relay(Socket client) {
        try (Socket c = client; Socket target = new Socket(InetAddress.getLoopbackAddress(), tlsServer.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            int matched = 0; // the request head ends with CRLF CRLF
            while (matched < 4) {
                int b = in.read();
                if (b < 0) return;
                matched = b == "\r\n\r\n".charAt(matched) ? matched + 1 : (b == '\r' ? 1 : 0);
            }
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            executor.execute(() -> pipe(target, c));
            pipe(c, target);
        } catch (IOException ignored) {
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
    }

    public static ComicServer start(String dataFile) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8);
        ComicServer s = new ComicServer(JsonParser.parseString(text).getAsJsonObject());
        s.server.start();
        s.tlsServer.start();
        s.executor.execute(s::acceptTunnels);
        return s;
    }

    public int getPort() { return server.getAddress().getPort(); }

    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
        System.setProperty("javax.net.ssl.trustStore", keyStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", TLS_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    public void setFailing(boolean failing) { this.failing = failing; }

    public void stop() {
        server.stop(0);
        tlsServer.stop(0);
        try {
            tunnel.close();
        } catch (IOException ignored) {
        }
        executor.shutdownNow();
    }

    public List<String> getStats() { return new ArrayList<>(stats); }

    public List<String> getOrders() { return new ArrayList<>(orders); }

    /** Every API request's path below /comic/ (e.g. "user/login"), in the order received. */
    public List<String> getRequests() { return new ArrayList<>(requests); }

    /** The API requests of getRequests() that came over HTTPS. */
    public List<String> getTlsRequests() { return new ArrayList<>(tlsRequests); }

    /** Every image path asked (e.g. "/c8/ch802/1.png"), in the order received. */
    public List<String> getImages() { return new ArrayList<>(images); }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            if (failing) {
                ex.sendResponseHeaders(500, -1);
                return;
            }
            URI uri = ex.getRequestURI();
            String path = uri.getPath() == null ? "/" : uri.getPath();
            String host = uri.getHost();
            if (host == null) { // not a proxy request: take the Host header
                host = ex.getRequestHeaders().getFirst("Host");
                if (host != null) host = host.replaceFirst(":\\d+$", "");
            }
            boolean local = host == null || host.equals("127.0.0.1") || host.equals("localhost");
            if (API_HOST.equals(host) || local && path.startsWith("/comic/")) {
                requests.add(path.substring("/comic/".length()));
                if (ex instanceof HttpsExchange) tlsRequests.add(path.substring("/comic/".length()));
                sendJson(ex, api(path, new String(body, StandardCharsets.UTF_8)));
            } else if (STATS_HOST.equals(host) || local && path.startsWith("/novel-api/")) {
                sendJson(ex, stat(path, new String(body, StandardCharsets.UTF_8)));
            } else {
                images.add(uri.getPath());
                image(ex, uri);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private static void sendJson(HttpExchange ex, JsonObject resp) throws IOException {
        byte[] out = GSON.toJson(resp).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static JsonObject reply(int code, String msg, JsonElement d) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("success", code == 0);
        o.addProperty("msg", msg);
        o.add("data", d == null ? JsonNull.INSTANCE : d);
        return o;
    }

    private static JsonObject ok(JsonElement d) { return reply(0, "ok", d); }

    // ---------------------------------------------------------------- comic API

    private JsonObject api(String path, String bodyText) {
        if (!path.startsWith("/comic/")) return reply(404, "not found: " + path, null);
        String op = path.substring("/comic/".length());
        try {
            JsonObject req;
            try {
                JsonElement el = JsonParser.parseString(bodyText.isEmpty() ? "{}" : bodyText);
                if (!el.isJsonObject()) throw new BadRequest("body is not a JSON object");
                req = el.getAsJsonObject();
            } catch (com.google.gson.JsonParseException e) {
                throw new BadRequest("unparsable body");
            }
            switch (op) {
                case "config/getRankingConfigs": return rankingConfigs();
                case "config/getConfigs": return obj("configs", data.get("configs"));
                case "user/login": return login(req);
                case "category/getAllCategories": return obj("categories", data.get("categories"));
                case "category/getAllTags": return ok(data.get("tags"));
                case "category/getCategoryComics": {
                    String name = str(req, "name");
                    return filtered(req, c -> name.equals(c.get("category").getAsString()));
                }
                case "category/getTagComics": {
                    String name = str(req, "name");
                    return filtered(req, c -> hasTag(c, name));
                }
                case "ranking/getRankingByName": return ranking(req);
                case "comic/getComics": return allComics(req);
                case "search/searchComic": return search(req);
                case "comic/getComicDetails": return details(req);
                case "comic/getChapters": return chapters(req);
                case "comic/getChapterContents": return chapterContents(req);
                case "announcement/getAnnouncements": return announcements();
                case "subs/getSkus": {
                    JsonObject d = new JsonObject();
                    d.add("skus", data.get("skus"));
                    d.add("subsDesc", data.get("subsDesc"));
                    return ok(d);
                }
                case "subs/uploadOrder": return uploadOrder(req);
                default: return reply(404, "unknown api: " + op, null);
            }
        } catch (BadRequest e) {
            return reply(1, e.getMessage(), null);
        } catch (RuntimeException e) { // e.g. a field of the wrong JSON type
            return reply(1, "bad request: " + e, null);
        }
    }

    private static JsonObject obj(String key, JsonElement value) {
        JsonObject d = new JsonObject();
        d.add(key, value);
        return ok(d);
    }

    // request field readers: a missing or ill-typed field is a bad request
    private static JsonElement need(JsonObject req, String key) {
        JsonElement e = req.get(key);
        if (e == null || e.isJsonNull()) throw new BadRequest("missing field: " + key);
        return e;
    }

    private static String str(JsonObject req, String key) {
        JsonElement e = need(req, key);
        if (!e.isJsonPrimitive()) throw new BadRequest("bad field: " + key);
        return e.getAsString();
    }

    private static long num(JsonObject req, String key) {
        try {
            return need(req, key).getAsLong();
        } catch (NumberFormatException | UnsupportedOperationException | IllegalStateException e) {
            throw new BadRequest("bad field: " + key);
        }
    }

    private static int intOr(JsonObject req, String key, int dflt) {
        return req.has(key) && !req.get(key).isJsonNull() ? (int) num(req, key) : dflt;
    }

    private List<JsonObject> comics() {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("comics")) l.add(e.getAsJsonObject());
        return l;
    }

    private JsonObject findComic(long id) {
        for (JsonObject c : comics()) if (c.get("comicId").getAsLong() == id) return c;
        return null;
    }

    /** The comic as the app's Comic class sees it (server-only fields removed). */
    private static JsonObject publicComic(JsonObject c) {
        JsonObject o = c.deepCopy();
        o.remove("category");
        o.remove("chapters");
        return o;
    }

    private static boolean hasTag(JsonObject c, String tag) {
        for (String t : c.get("tags").getAsString().split("#")) if (!t.isEmpty() && t.equals(tag)) return true;
        return false;
    }

    /** {"comics":[page],"hasMore":bool}; pageSize <= 0 means no paging. */
    private static JsonObject page(List<JsonObject> all, int pageNum, int pageSize) {
        int from = 0, to = all.size();
        if (pageSize > 0) {
            from = (int) Math.min(all.size(), (long) (Math.max(pageNum, 1) - 1) * pageSize);
            to = Math.min(all.size(), from + pageSize);
        }
        JsonArray arr = new JsonArray();
        for (JsonObject c : all.subList(from, to)) arr.add(publicComic(c));
        JsonObject d = new JsonObject();
        d.add("comics", arr);
        d.addProperty("hasMore", to < all.size());
        return ok(d);
    }

    private JsonObject filtered(JsonObject req, Predicate<JsonObject> match) {
        long lo = req.has("fromChapterCount") ? num(req, "fromChapterCount") : 0;
        long hi = req.has("toChapterCount") ? num(req, "toChapterCount") : Long.MAX_VALUE;
        boolean finishedOnly = req.has("finish") && need(req, "finish").getAsBoolean();
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : comics()) {
            long n = c.get("chapterCount").getAsLong();
            if (match.test(c) && lo <= n && n <= hi && (!finishedOnly || c.get("finish").getAsBoolean())) l.add(c);
        }
        return page(l, intOr(req, "pageNum", 1), intOr(req, "pageSize", 20));
    }

    private JsonObject rankingConfigs() {
        JsonArray arr = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("rankings")) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            r.remove("comicIds");
            arr.add(r);
        }
        JsonObject d = new JsonObject();
        d.add("rankingConfigs", arr);
        d.addProperty("rankingCount", arr.size());
        return ok(d);
    }

    private JsonObject ranking(JsonObject req) {
        String name = str(req, "rankingName");
        for (JsonElement e : data.getAsJsonArray("rankings")) {
            JsonObject r = e.getAsJsonObject();
            if (!name.equals(r.get("rankingName").getAsString())) continue;
            List<JsonObject> l = new ArrayList<>();
            for (JsonElement id : r.getAsJsonArray("comicIds")) {
                JsonObject c = findComic(id.getAsLong());
                if (c != null) l.add(c);
            }
            return page(l, 1, 0);
        }
        throw new BadRequest("unknown ranking: " + name);
    }

    private JsonObject allComics(JsonObject req) {
        boolean paged = req.has("pageNum") && req.has("pageSize");
        return paged ? page(comics(), (int) num(req, "pageNum"), (int) num(req, "pageSize")) : page(comics(), 1, 0);
    }

    private JsonObject search(JsonObject req) {
        String key = str(req, "key").trim();
        JsonArray arr = new JsonArray();
        if (!key.isEmpty()) {
            for (JsonObject c : comics()) {
                if (c.get("comicName").getAsString().contains(key) || c.get("author").getAsString().contains(key)) {
                    arr.add(publicComic(c));
                }
            }
        }
        return obj("comics", arr);
    }

    private JsonObject details(JsonObject req) {
        JsonElement ids = need(req, "comicIds");
        if (!ids.isJsonArray() || ids.getAsJsonArray().size() == 0) throw new BadRequest("no comicIds");
        JsonObject map = new JsonObject();
        for (JsonElement id : ids.getAsJsonArray()) {
            long n;
            try {
                n = id.getAsLong();
            } catch (RuntimeException e) {
                throw new BadRequest("bad comic id: " + id);
            }
            JsonObject c = findComic(n);
            if (c != null) map.add(String.valueOf(n), publicComic(c));
        }
        return obj("comicMap", map);
    }

    private JsonObject comicOf(JsonObject req) {
        long id = num(req, "comicId");
        JsonObject c = findComic(id);
        if (c == null) throw new BadRequest("unknown comic: " + id);
        return c;
    }

    private JsonObject chapters(JsonObject req) {
        JsonArray arr = new JsonArray();
        for (JsonElement e : comicOf(req).getAsJsonArray("chapters")) {
            JsonObject ch = e.getAsJsonObject().deepCopy();
            ch.remove("contents");
            arr.add(ch);
        }
        return obj("chapters", arr);
    }

    private JsonObject chapterContents(JsonObject req) {
        JsonArray chs = comicOf(req).getAsJsonArray("chapters");
        long id = num(req, "chapterId");
        for (int i = 0; i < chs.size(); i++) {
            JsonObject ch = chs.get(i).getAsJsonObject();
            if (ch.get("chapterId").getAsLong() != id) continue;
            JsonObject d = new JsonObject();
            d.addProperty("chapterId", id);
            d.add("chapterName", ch.get("chapterName"));
            d.addProperty("chapterPosition", i);
            d.addProperty("hasPreviousChapter", i > 0);
            d.addProperty("previousChapterId", i > 0 ? chs.get(i - 1).getAsJsonObject().get("chapterId").getAsLong() : 0);
            d.addProperty("hasNextChapter", i < chs.size() - 1);
            d.addProperty("nextChapterId", i < chs.size() - 1 ? chs.get(i + 1).getAsJsonObject().get("chapterId").getAsLong() : 0);
            boolean valid = ch.get("valid").getAsBoolean() && ch.has("contents");
            d.add("chapterContents", valid ? ch.get("contents").deepCopy() : new JsonArray());
            return ok(d);
        }
        throw new BadRequest("unknown chapter: " + id);
    }

    private JsonObject announcements() {
        List<JsonElement> l = new ArrayList<>();
        data.getAsJsonArray("announcements").forEach(l::add);
        l.sort((a, b) -> Long.compare(b.getAsJsonObject().get("id").getAsLong(), a.getAsJsonObject().get("id").getAsLong()));
        JsonArray arr = new JsonArray();
        l.forEach(arr::add);
        return ok(arr);
    }

    private JsonObject login(JsonObject req) {
        String deviceId = str(req, "deviceId");
        if (deviceId.isEmpty()) throw new BadRequest("empty deviceId");
        int userId;
        synchronized (userIds) {
            userId = userIds.computeIfAbsent(deviceId, k -> 10001 + userIds.size());
        }
        boolean banned = false;
        for (JsonElement e : data.getAsJsonArray("bannedDeviceIds")) banned |= deviceId.equals(e.getAsString());
        JsonObject d = new JsonObject();
        d.addProperty("userId", userId);
        d.addProperty("userType", "NORMAL"); // VIP only for a verified order; none can be verified here
        d.addProperty("token", "tk-" + sha256Hex(deviceId).substring(0, 32));
        d.addProperty("loginCode", banned ? 1 : 0);
        return ok(d);
    }

    private JsonObject uploadOrder(JsonObject req) {
        JsonElement gos = need(req, "googleOrders");
        if (!gos.isJsonArray()) throw new BadRequest("bad field: googleOrders");
        for (JsonElement e : gos.getAsJsonArray()) if (!e.isJsonNull()) orders.add(e.getAsString());
        return reply(2, "order cannot be verified with Google Play here", null);
    }

    private static String sha256Hex(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- stats

    private JsonObject stat(String path, String bodyText) {
        String kind = path.substring(path.lastIndexOf('/') + 1);
        if (!path.startsWith("/novel-api/sts/v1/") || !(kind.equals("user_active") || kind.equals("user_event"))) {
            return reply(404, "not found: " + path, null);
        }
        try {
            JsonObject req = JsonParser.parseString(bodyText).getAsJsonObject();
            String head = decrypt(req.get("headParam").getAsString());
            JsonElement p = req.get("params");
            String params = p == null || p.isJsonNull() || p.getAsString().isEmpty() ? "" : decrypt(p.getAsString());
            stats.add(kind + " " + head + " " + params);
            return ok(null);
        } catch (RuntimeException e) {
            return reply(1, "cannot decrypt stat: " + e, null);
        }
    }

    private static String decrypt(String b64) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY, "AES"));
            String s = new String(c.doFinal(Base64.getDecoder().decode(b64.trim())), StandardCharsets.UTF_8);
            JsonParser.parseString(s).getAsJsonObject(); // must be a JSON object
            return s;
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    // ---------------------------------------------------------------- images

    private static void image(HttpExchange ex, URI uri) throws IOException {
        if (!"GET".equals(ex.getRequestMethod()) && !"HEAD".equals(ex.getRequestMethod())) {
            ex.sendResponseHeaders(405, -1);
            return;
        }
        Map<String, String> q = new HashMap<>();
        if (uri.getRawQuery() != null) {
            for (String kv : uri.getRawQuery().split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) q.put(kv.substring(0, i), kv.substring(i + 1));
            }
        }
        int w = dim(q.get("w"), 300), h = dim(q.get("h"), 400);
        // placeholder art: a fill colour from the path, top and bottom halves in two shades,
        // a dark band down the left side and a dark border, so every half of the page differs
        float hue = ((uri.getHost() + uri.getPath()).hashCode() & 0xffff) / 65536f;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor(hue, 0.45f, 0.95f));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.getHSBColor(hue, 0.55f, 0.75f));
        g.fillRect(0, h / 2, w, h - h / 2);
        g.setColor(Color.getHSBColor(hue, 0.7f, 0.4f));
        g.fillRect(0, 0, Math.max(1, w / 8), h);
        int b = Math.max(1, Math.min(w, h) / 40);
        g.fillRect(0, 0, w, b);
        g.fillRect(0, h - b, w, b);
        g.fillRect(w - b, 0, b, h);
        g.dispose();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bos);
        byte[] out = bos.toByteArray();
        ex.getResponseHeaders().set("Content-Type", "image/png");
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.sendResponseHeaders(200, -1);
            return;
        }
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static int dim(String v, int dflt) {
        try {
            return v == null ? dflt : Math.max(1, Math.min(2000, Integer.parseInt(v.trim())));
        } catch (NumberFormatException e) {
            return dflt;
        }
    }
}
