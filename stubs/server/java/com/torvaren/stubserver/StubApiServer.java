/*
 * Stand-in of the app's web API (ApiInterface, first served at https://api.example/home/).
 * A small HTTP server on 127.0.0.1 that computes every answer from the catalog in
 * stubs/server/data/catalog.json and the request: the app lists under /home/, generated logos under
 * /Logos/, APK and XAPK files under /files/ (with Range and Content-Length, for resumed downloads;
 * held back after their first part while a test asks, as a slow network would), and the protobuf
 * analytics batches it decodes and keeps for tests.
 */
package com.torvaren.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.protobuf.InvalidProtocolBufferException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import telrolix.android.protobuf.Analyticsarray.AnalyticsArrayProto;
import telrolix.android.protobuf.Analyticsarray.AnalyticsProto;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class StubApiServer {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");
    private static final long ZIP_TIME = 1704067200000L; // fixed entry time: same bytes every run
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** Bytes of a file sent before a hold takes effect. */
    private static final int HELD_PART = 16 * 1024;

    private final HttpServer server;
    private final ExecutorService executor;
    private final JsonObject catalog;
    private final Map<Integer, String> categories = new HashMap<>();
    private final List<JsonObject> apps = new ArrayList<>();
    /** Served file path ("/files/...") to the generator of its bytes; bytes are made once. */
    private final Map<String, Supplier<byte[]>> sources = new HashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final List<AnalyticsProto> events = Collections.synchronizedList(new ArrayList<>());
    /** While set, file bodies stop after HELD_PART bytes until it opens. */
    private volatile CountDownLatch held;

    private StubApiServer(int port) throws IOException {
        catalog = loadCatalog();
        for (JsonElement c : catalog.getAsJsonArray("categories")) {
            categories.put(c.getAsJsonObject().get("id").getAsInt(), c.getAsJsonObject().get("name").getAsString());
        }
        for (JsonElement e : catalog.getAsJsonArray("apps")) {
            JsonObject app = e.getAsJsonObject();
            apps.add(app);
            String pkg = str(app, "package");
            sources.put("/Logos/" + str(app, "id") + ".png", () -> logo(str(app, "color")));
            for (JsonElement ve : app.getAsJsonArray("versions")) {
                JsonObject v = ve.getAsJsonObject();
                int kb = v.get("kb").getAsInt();
                sources.put(str(v, "file"), str(v, "file").endsWith(".xapk")
                        ? () -> xapk(pkg, str(app, "name"), str(v, "version"), str(v, "number"), kb)
                        : () -> apk(pkg, str(v, "version"), str(v, "number"), kb));
            }
        }
        JsonObject own = catalog.getAsJsonObject("app_version");
        sources.put(str(own, "apk_path"), () -> apk(str(own, "package"), str(own, "version_name"),
                str(own, "version_code"), own.get("kb").getAsInt()));

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-api");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/home/", ex -> handle(ex, this::api));
        server.createContext("/files/", ex -> handle(ex, this::file));
        server.createContext("/Logos/", ex -> handle(ex, this::file));
        server.start();
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free port. */
    public static StubApiServer start(int port) throws IOException {
        return new StubApiServer(port);
    }

    /** The API base the app takes through the "apkresult.api.url" property. */
    public String baseUrl() {
        return root() + "/home/";
    }

    /** An absolute URL on this server for a path from its root, e.g. url("/Logos/101.png"). */
    public String url(String path) {
        return root() + (path.startsWith("/") ? path : "/" + path);
    }

    /** The analytics events received so far, decoded, in order of arrival. */
    public List<AnalyticsProto> receivedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    /** From now on, file bodies stop after their first part until releaseFiles(), as on a slow network. */
    public void holdFiles() {
        held = new CountDownLatch(1);
    }

    /** Lets held file bodies go on to their end. */
    public void releaseFiles() {
        CountDownLatch gate = held;
        held = null;
        if (gate != null) gate.countDown();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        StubApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println(s.baseUrl());
    }

    private String root() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    // ---- API under /home/ ----

    private void api(HttpExchange ex) throws IOException {
        String[] seg = ex.getRequestURI().getPath().substring("/home/".length()).split("/");
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String method = ex.getRequestMethod();
        if (!method.equals(seg[0].equals("analytics") ? "POST" : "GET")) {
            throw new ApiError(405, "Method " + method + " not allowed");
        }
        JsonElement out;
        switch (seg[0]) {
            case "list":
                out = page(apps, q);
                break;
            case "listcates":
                out = catalog.getAsJsonArray("categories");
                break;
            case "applistbysearchtext": {
                String text = q.getOrDefault("searchtext", "").toLowerCase(Locale.ROOT);
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject a : apps) {
                    if (str(a, "name").toLowerCase(Locale.ROOT).contains(text)) found.add(a);
                }
                out = page(found, q);
                break;
            }
            case "applistbycateid": {
                int cate = number(q.get("cateid"), "cateid");
                if (!categories.containsKey(cate)) throw new ApiError(404, "Category " + cate + " not found");
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject a : apps) {
                    if (a.get("category").getAsInt() == cate) found.add(a);
                }
                out = page(found, q);
                break;
            }
            case "getbycode":
                out = appJson(find("code", q.getOrDefault("code", "")));
                break;
            case "getbyid":
                out = appJson(find("id", seg.length > 1 ? seg[1] : ""));
                break;
            case "listversion": {
                JsonObject app = find("id", seg.length > 1 ? seg[1] : "");
                JsonArray list = new JsonArray();
                for (JsonElement v : app.getAsJsonArray("versions")) list.add(versionJson(app, v.getAsJsonObject()));
                out = list;
                break;
            }
            case "getVersionDetail": {
                JsonObject v = catalog.getAsJsonObject("app_version").deepCopy();
                v.remove("package");
                v.remove("kb");
                v.addProperty("apk_path", url(str(v, "apk_path")));
                out = v;
                break;
            }
            case "analytics": {
                AnalyticsArrayProto batch;
                try {
                    batch = AnalyticsArrayProto.parseFrom(ex.getRequestBody().readAllBytes());
                } catch (InvalidProtocolBufferException e) {
                    throw new ApiError(400, "Bad analytics batch: " + e.getMessage());
                }
                events.addAll(batch.getAnalyticsProtoList());
                out = message("Received " + batch.getAnalyticsProtoCount() + " events");
                break;
            }
            default:
                throw new ApiError(404, "No endpoint " + seg[0]);
        }
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    /** One page of the list; pages count from 1, a page past the end is empty. */
    private JsonArray page(List<JsonObject> list, Map<String, String> q) {
        int page = number(q.getOrDefault("page", "1"), "page");
        int size = number(q.getOrDefault("pagesize", "10"), "pagesize");
        if (page < 1 || size < 1) throw new ApiError(400, "page and pagesize must be at least 1");
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) out.add(appJson(list.get(i)));
        return out;
    }

    private JsonObject find(String key, String value) {
        for (JsonObject a : apps) {
            if (str(a, key).equals(value)) return a;
        }
        throw new ApiError(404, "App " + value + " not found");
    }

    /** An ApkDataModel with the fields the app reads; the newest version gives version, date and size. */
    private JsonObject appJson(JsonObject app) {
        JsonObject newest = app.getAsJsonArray("versions").get(0).getAsJsonObject();
        String file = str(newest, "file");
        String size = size(bytes(file).length);
        int category = app.get("category").getAsInt();
        JsonObject o = new JsonObject();
        o.addProperty("id", app.get("id").getAsInt());
        o.addProperty("code", str(app, "code"));
        o.addProperty("name", str(app, "name"));
        o.addProperty("img_src", str(app, "id") + ".png");
        o.addProperty("rating", app.get("rating").getAsDouble());
        o.addProperty("rating_out_of", app.get("votes").getAsInt());
        o.addProperty("version", str(newest, "version"));
        o.addProperty("app_updated", str(newest, "date"));
        o.addProperty("apk_size", size);
        o.addProperty("app_by", str(app, "by"));
        o.addProperty("category_id", category);
        o.addProperty("category_name", categories.get(category));
        o.addProperty("about_en", str(app, "about"));
        o.addProperty("whats_new", str(app, "whats_new"));
        o.addProperty("packageName", str(app, "package"));
        o.addProperty("playStoreLinkUrl", "https://play.google.com/store/apps/details?id=" + str(app, "package"));
        o.addProperty("playStoreLinkTitle", "Get it on play.google.com");
        o.addProperty("signature", "Download " + kind(file) + " (" + size + ")");
        return o;
    }

    /** An APKListData: the app takes the download URL from whats_new, and signature names the kind. */
    private JsonObject versionJson(JsonObject app, JsonObject v) {
        String file = str(v, "file");
        JsonObject o = new JsonObject();
        o.addProperty("id", v.get("id").getAsInt());
        o.addProperty("apps_id", app.get("id").getAsInt());
        o.addProperty("version", str(v, "version"));
        o.addProperty("version_number", str(v, "number"));
        o.addProperty("published_on", str(v, "date"));
        o.addProperty("signature", kind(file));
        o.addProperty("whats_new", url(file));
        o.addProperty("apk_size", size(bytes(file).length));
        return o;
    }

    private static String kind(String file) {
        return file.endsWith(".xapk") ? "XAPK" : "APK";
    }

    // ---- files under /files/ ----

    private void file(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] data = bytes(path);
        if (data == null) throw new ApiError(404, "No file " + path);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String type = path.endsWith(".png") ? "image/png"
                : path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range == null) {
            sendFile(ex, 200, type, data);
            return;
        }
        Matcher m = RANGE.matcher(range.trim());
        int start = -1, end = data.length - 1;
        if (m.matches() && !m.group(1).isEmpty()) {
            start = (int) Math.min(Long.parseLong(m.group(1)), Integer.MAX_VALUE);
            if (!m.group(2).isEmpty()) end = (int) Math.min(Long.parseLong(m.group(2)), end);
        } else if (m.matches() && !m.group(2).isEmpty()) { // suffix: the last n bytes
            start = Math.max(0, data.length - (int) Math.min(Long.parseLong(m.group(2)), Integer.MAX_VALUE));
        }
        if (start < 0 || start >= data.length || start > end) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
            throw new ApiError(416, "Range " + range + " not satisfiable");
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
        byte[] part = new byte[end - start + 1];
        System.arraycopy(data, start, part, 0, part.length);
        sendFile(ex, 206, type, part);
    }

    /** Sends a file body; while files are held, stops after its first part until they are released. */
    private void sendFile(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        CountDownLatch gate = held;
        if (gate == null || body.length <= HELD_PART || ex.getRequestMethod().equals("HEAD")) {
            send(ex, status, type, body);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body, 0, HELD_PART);
            out.flush();
            try {
                gate.await(60, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            out.write(body, HELD_PART, body.length - HELD_PART);
        }
    }

    /** The bytes of a served file, or null when the catalog has none at that path. */
    private byte[] bytes(String path) {
        Supplier<byte[]> source = sources.get(path);
        return source == null ? null : files.computeIfAbsent(path, p -> source.get());
    }

    private static byte[] logo(String color) {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(Color.decode(color));
        g.fillRect(0, 0, 48, 48);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A zip shaped like an APK: a text manifest naming package and version, and a payload of kb KB. */
    private static byte[] apk(String pkg, String version, String number, int kb) {
        String manifest = "<manifest package=\"" + pkg + "\" android:versionCode=\"" + number
                + "\" android:versionName=\"" + version + "\"/>\n";
        return zip(new Object[][] {
            {"AndroidManifest.xml", manifest.getBytes(StandardCharsets.UTF_8)},
            {"assets/payload.bin", noise(pkg + version, kb)}});
    }

    /**
     * An XAPK: manifest.json, the OBB and the package's APK, both at the top level where the app's
     * installer looks; the OBB comes first, as the app reads the package from the first entry's name.
     */
    private static byte[] xapk(String pkg, String name, String version, String number, int kb) {
        String obb = "main." + number + "." + pkg + ".obb";
        JsonObject manifest = new JsonObject();
        manifest.addProperty("xapk_version", 2);
        manifest.addProperty("package_name", pkg);
        manifest.addProperty("name", name);
        manifest.addProperty("version_code", number);
        manifest.addProperty("version_name", version);
        JsonObject expansion = new JsonObject();
        expansion.addProperty("file", obb);
        expansion.addProperty("install_location", "EXTERNAL_STORAGE");
        expansion.addProperty("install_path", "Android/obb/" + pkg + "/" + obb);
        JsonArray expansions = new JsonArray();
        expansions.add(expansion);
        manifest.add("expansions", expansions);
        return zip(new Object[][] {
            {"manifest.json", manifest.toString().getBytes(StandardCharsets.UTF_8)},
            {obb, noise(obb, kb)},
            {pkg + ".apk", apk(pkg, version, number, 16)}});
    }

    /** Entries as {name, bytes}; null bytes make a directory entry. */
    private static byte[] zip(Object[][] entries) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Object[] e : entries) {
                ZipEntry entry = new ZipEntry((String) e[0]);
                entry.setTime(ZIP_TIME);
                zip.putNextEntry(entry);
                if (e[1] != null) zip.write((byte[]) e[1]);
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static byte[] noise(String seed, int kb) {
        byte[] b = new byte[kb * 1024];
        new Random(seed.hashCode()).nextBytes(b);
        return b;
    }

    // ---- helpers ----

    private interface Handler {
        void run(HttpExchange ex) throws IOException;
    }

    private static final class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** Runs a handler; an ApiError or failure becomes a JSON body with "message", as the app reads it. */
    private static void handle(HttpExchange ex, Handler handler) throws IOException {
        try {
            handler.run(ex);
        } catch (ApiError e) {
            sendError(ex, e.status, e.getMessage());
        } catch (RuntimeException e) {
            sendError(ex, 500, String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private static void sendError(HttpExchange ex, int status, String message) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(message(message)).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return o;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            q.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static int number(String value, String name) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException | NullPointerException e) {
            throw new ApiError(400, name + " must be a number");
        }
    }

    private static String str(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    private static String size(long length) {
        return length < 1024 * 1024 ? String.format(Locale.US, "%.1f KB", length / 1024.0)
                : String.format(Locale.US, "%.1f MB", length / (1024.0 * 1024));
    }

    /** The catalog: catalog.json at the class path root, else stubs/server/data/catalog.json from here. */
    private static JsonObject loadCatalog() throws IOException {
        InputStream in = StubApiServer.class.getResourceAsStream("/catalog.json");
        try (Reader reader = in != null ? new InputStreamReader(in, StandardCharsets.UTF_8)
                : Files.newBufferedReader(Path.of("stubs/server/data/catalog.json"))) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }
}
