// Stand-in server for the hosts the app talks to, which can't be reached here. JDK only.
//
// One loopback port (http://127.0.0.1:<port>) serves, from data/data.json and media/ (next to
// java/ in stubs/server; override with -Dstubserver.home=<dir>):
//   /api/v1/..., /api/v2/media/seen/  Instagram private API; the app's Instagram API base = <base>/api
//   /cdn/<file>, /cdn/live/<id>/...   Instagram CDN (absolute URLs in the JSON), live DASH manifests
//                                     (manifest.mpd) and segments (<track>/init.m4s, <track>/<n>.m4s)
//   /challenge/<pk>/<nonce>/          the challenge web page; on success it redirects to <base>/
//   /checkpoint/<pk>/?next=<url>      the checkpoint web page: links to instagram://checkpoint/dismiss and <url>
//   /                                 the Instagram web home page (where the challenge ends)
//   /routing/                         the app's routing API (setting ROUTING_API = <base>/routing/):
//                                     v1/config, v1/addons/embedlink?instagram_username=
//   /web/...                          web links (the routing config points here)
//   /apps/                            the apps API (its base = <base>/apps/): v1/apps/android?page=,
//                                     v1/apps/android/package?package=&installed_version_code=,
//                                     v1/ads/banner/single; APKs at /apps/download/<package>/<code>.apk
//
// Tests: StubServer s = StubServer.start(0); ... s.getBaseUrl() ...; s.stop();
// From a shell (verified, run in the project root):
//   javac -d /tmp/stubserver stubs/server/java/stubs/server/*.java
//   java -cp /tmp/stubserver stubs.server.StubServer 8080
package stubs.server;

import static stubs.server.Data.l;
import static stubs.server.Data.list;
import static stubs.server.Data.s;
import static stubs.server.Json.obj;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@SuppressWarnings("unchecked")
public final class StubServer {
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });
    private final Data data;
    private final Instagram instagram;
    private final AtomicInteger banner = new AtomicInteger();

    /** Binds 127.0.0.1:port (0 = any free port) and starts serving. */
    public StubServer(int port) throws Exception {
        this(port, home());
    }

    public StubServer(int port, Path home) throws Exception {
        data = new Data(home);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        data.base = "http://127.0.0.1:" + http.getAddress().getPort();
        instagram = new Instagram(data);
        http.createContext("/", ex -> handle(ex));
        http.setExecutor(pool);
        http.start();
    }

    public static StubServer start(int port) throws Exception {
        return new StubServer(port);
    }

    public int getPort() { return http.getAddress().getPort(); }
    public String getBaseUrl() { return data.base; }
    public String getInstagramApiUrl() { return data.base + "/api"; }
    public String getRoutingApiUrl() { return data.base + "/routing/"; }
    public String getAppsApiUrl() { return data.base + "/apps/"; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** (Re)starts live broadcast {@code id} now, live for {@code seconds} (at most the 20 s of media). */
    public void startLive(long id, double seconds) {
        if (data.broadcast(id) == null) throw new IllegalArgumentException("no broadcast " + id);
        data.live.put(id, new double[] {System.currentTimeMillis(), seconds});
    }

    /** Whether user {@code pk} follows user {@code other} (friendships/create adds follows). */
    public boolean follows(long pk, long other) {
        return data.following(pk).contains(other);
    }

    /** The routing config that v1/config serves ({base} stands for getBaseUrl()); tests may change it. */
    public Map<String, Object> config() {
        return (Map<String, Object>) data.root.get("config");
    }

    /** stubs/server: -Dstubserver.home, else found from the working directory up. */
    private static Path home() throws Exception {
        List<Path> tries = new ArrayList<>();
        if (System.getProperty("stubserver.home") != null) tries.add(Paths.get(System.getProperty("stubserver.home")));
        for (Path p = Paths.get("").toAbsolutePath(); p != null; p = p.getParent()) tries.add(p.resolve("stubs/server"));
        for (Path p : tries) if (Files.exists(p.resolve("data/data.json"))) return p;
        throw new IllegalStateException("stubs/server not found; set -Dstubserver.home");
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server at " + s.getBaseUrl() + " (Instagram API " + s.getInstagramApiUrl()
                + ", routing API " + s.getRoutingApiUrl() + ", apps API " + s.getAppsApiUrl() + ")");
    }

    /** One request: its path, query and body parameters (form fields and the signed_body JSON) and cookies. */
    static final class Req {
        final HttpExchange ex;
        final String method, path;
        final Map<String, String> query = new LinkedHashMap<>(), cookies = new LinkedHashMap<>();
        final Map<String, Object> body = new LinkedHashMap<>();

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            form(ex.getRequestURI().getRawQuery(), query);
            Map<String, String> f = new LinkedHashMap<>();
            form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), f);
            body.putAll(f);
            String signed = f.get("signed_body");
            if (signed != null && signed.contains(".")) {
                body.putAll((Map<String, Object>) Json.parse(signed.substring(signed.indexOf('.') + 1)));
            }
            for (String h : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
                for (String c : h.split(";")) {
                    int eq = c.indexOf('=');
                    if (eq > 0) cookies.put(c.substring(0, eq).trim(), c.substring(eq + 1).trim());
                }
            }
        }

        private static void form(String raw, Map<String, String> into) {
            if (raw == null || raw.isEmpty()) return;
            for (String kv : raw.split("&")) {
                int eq = kv.indexOf('=');
                String k = eq < 0 ? kv : kv.substring(0, eq), v = eq < 0 ? "" : kv.substring(eq + 1);
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        String param(String k) {
            Object v = body.containsKey(k) ? body.get(k) : query.get(k);
            return v == null ? null : v.toString();
        }

        void cookie(String name, String value) {
            ex.getResponseHeaders().add("Set-Cookie", name + "=" + value + "; Path=/");
        }

        void send(int code, String type, byte[] bytes) {
            try {
                ex.getResponseHeaders().set("Content-Type", type);
                ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(bytes);
                }
            } catch (IOException ignored) {
                // the client went away
            } finally {
                ex.close();
            }
        }

        void json(int code, Object o) { send(code, "application/json; charset=utf-8", Json.write(o).getBytes(StandardCharsets.UTF_8)); }

        void html(int code, String body) {
            send(code, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Stand-in</title></head><body>"
                    + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
        }

        void redirect(String location) {
            ex.getResponseHeaders().set("Location", location);
            send(302, "text/plain", new byte[0]);
        }
    }

    private void handle(HttpExchange ex) {
        Req r = null;
        try {
            r = new Req(ex);
            String p = r.path;
            if (p.startsWith("/api/")) instagram.handle(r);
            else if (p.startsWith("/cdn/")) cdn(r);
            else if (p.startsWith("/challenge/")) instagram.webChallenge(r);
            else if (p.startsWith("/checkpoint/")) instagram.webCheckpoint(r);
            else if (p.startsWith("/routing/")) routing(r, p.substring("/routing/".length()));
            else if (p.startsWith("/apps/")) apps(r, p.substring("/apps/".length()));
            else if (p.equals("/") || p.startsWith("/web/")) r.html(200, "<h1>" + (p.equals("/") ? "Home" : p.substring(5)) + "</h1>");
            else r.json(404, Instagram.fail("Not found"));
        } catch (Exception e) {
            e.printStackTrace();
            if (r != null) r.json(500, Instagram.fail("Server error: " + e));
            else ex.close();
        }
    }

    // ---- CDN: media files and live DASH ----
    private void cdn(Req r) throws IOException {
        String[] part = r.path.substring(5).split("/");
        if (part.length >= 3 && part[0].equals("live") && part[1].matches("\\d+")) {
            long id = Long.parseLong(part[1]);
            String status = data.broadcast(id) == null ? null : data.status(id);
            if (status == null) {
                r.send(404, "text/plain", "no such broadcast".getBytes(StandardCharsets.UTF_8));
            } else if (part.length == 3 && part[2].equals("manifest.mpd")) {
                r.send(200, "application/dash+xml", data.manifest(id).getBytes(StandardCharsets.UTF_8));
            } else if (part.length == 4 && data.dash.track(part[2]) != null && part[3].matches("(init|\\d+)\\.m4s")) {
                // a segment of the broadcast that is not complete yet is sent once it is (as a live CDN would
                // make it appear); segments past the broadcast's end are not found
                Dash.Track t = data.dash.track(part[2]);
                int n = part[3].startsWith("init") ? 0 : Integer.parseInt(part[3].replace(".m4s", ""));
                double duration = data.duration(id);
                if (n > t.available(duration, true)) {
                    r.send(404, "text/plain", "segment not available".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                long wait = data.startMs(id) + (long) (t.readyAt(n, duration) * 1000) - System.currentTimeMillis();
                if (wait > 0) {
                    try {
                        Thread.sleep(wait);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                r.send(200, t.mime, Files.readAllBytes(data.dash.file(data.media.resolve("dash"), t, n)));
            } else {
                r.send(404, "text/plain", new byte[0]);
            }
            return;
        }
        if (part.length != 1 || !part[0].matches("[\\w-]+\\.(jpg|mp4)") || !Files.exists(data.media.resolve(part[0]))) {
            r.send(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        r.send(200, part[0].endsWith(".jpg") ? "image/jpeg" : "video/mp4", Files.readAllBytes(data.media.resolve(part[0])));
    }

    // ---- routing API ----
    private void routing(Req r, String p) {
        if (p.equals("v1/config")) {
            r.json(200, obj("status", "ok", "config", data.fill(config())));
        } else if (p.equals("v1/addons/embedlink")) {
            String u = r.param("instagram_username");
            if (u == null || u.isEmpty()) r.json(400, obj("status", "fail", "message", "instagram_username is required"));
            else if (data.user(u) == null) r.json(404, obj("status", "fail", "message", "Unknown Instagram user: " + u));
            else r.json(200, obj("status", "ok", "embed_link", data.base + "/web/addons?instagram_username="
                    + URLEncoder.encode(u, StandardCharsets.UTF_8)));
        } else {
            r.json(404, obj("status", "fail", "message", "Not found"));
        }
    }

    // ---- apps API ----
    private Map<String, Object> version(Map<String, Object> app, Map<String, Object> v) {
        Map<String, Object> j = obj("version_code", l(v, "code"), "version_name", s(v, "name"), "changelog", s(v, "changelog"));
        if (Data.b(app, "direct")) j.put("download_url", data.base + "/apps/download/" + s(app, "package") + "/" + l(v, "code") + ".apk");
        return j;
    }

    private Map<String, Object> appJson(Map<String, Object> a) {
        String site = data.base + "/web/apps/" + s(a, "package");
        List<Object> shots = new ArrayList<>();
        int order = 0;
        for (Object name : list(a, "screenshots")) shots.add(obj("image_url", data.cdn(name + ".jpg"), "order", ++order));
        return obj("name", s(a, "name"), "package", s(a, "package"), "icon_url", data.cdn(s(a, "icon") + ".jpg"),
                "description", s(a, "description"), "website", site, "privacy_policy_url", site + "/privacy",
                "terms_and_conditions_url", site + "/terms", "available_on_google_play", Data.b(a, "google_play"),
                "allow_direct_downloads", Data.b(a, "direct"), "latest_version", version(a, (Map<String, Object>) list(a, "versions").get(0)),
                "screenshots", shots);
    }

    private Map<String, Object> app(String pkg) {
        for (Object a : list(data.root, "apps")) if (s((Map<String, Object>) a, "package").equals(pkg)) return (Map<String, Object>) a;
        return null;
    }

    private void apps(Req r, String p) throws IOException {
        if (p.equals("v1/apps/android")) {
            List<Object> all = list(data.root, "apps");
            long size = l(data.root, "apps_page_size"), last = Math.max(1, (all.size() + size - 1) / size);
            long page = r.param("page") == null ? 1 : Long.parseLong(r.param("page"));
            List<Object> items = new ArrayList<>();
            for (long i = (page - 1) * size; i >= 0 && i < Math.min(all.size(), page * size); i++) items.add(appJson((Map<String, Object>) all.get((int) i)));
            r.json(200, obj("status", "ok", "android_apps", obj("current_page", page, "last_page", last, "per_page", size,
                    "total", all.size(), "data", items)));
        } else if (p.equals("v1/apps/android/package")) {
            Map<String, Object> a = app(r.param("package"));
            if (a == null) { r.json(404, obj("status", "fail", "message", "App not found")); return; }
            String installed = r.param("installed_version_code");
            List<Object> missed = new ArrayList<>();
            List<Object> versions = list(a, "versions");
            for (Object v : versions.subList(1, versions.size())) {
                if (installed != null && !installed.isEmpty() && l((Map<String, Object>) v, "code") > Long.parseLong(installed)) {
                    missed.add(version(a, (Map<String, Object>) v));
                }
            }
            r.json(200, obj("status", "ok", "android_app", appJson(a), "missed_android_app_versions", missed));
        } else if (p.equals("v1/ads/banner/single")) {
            List<Object> banners = list(data.root, "banners");
            Map<String, Object> b = (Map<String, Object>) banners.get(Math.floorMod(banner.getAndIncrement(), banners.size()));
            r.json(200, obj("status", "ok", "ad", obj("type", "banner", "image_url", data.cdn(s(b, "image") + ".jpg"),
                    "click_url", data.fill(b.get("click_url")))));
        } else if (p.matches("download/[\\w.]+/\\d+\\.apk")) {
            String[] part = p.split("/");
            Map<String, Object> a = app(part[1]);
            Object v = a == null ? null : list(a, "versions").stream()
                    .filter(x -> part[2].equals(l((Map<String, Object>) x, "code") + ".apk")).findFirst().orElse(null);
            if (v == null || !Data.b(a, "direct")) { r.send(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8)); return; }
            // The body is a zip holding one AndroidManifest.xml entry that contains only an XML
            // comment with the package and version name. A real APK carries a binary manifest,
            // code and a signature, so this file cannot be installed.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                zip.write(("<!-- stand-in APK: " + part[1] + " " + s((Map<String, Object>) v, "name") + " -->\n").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            r.send(200, "application/vnd.android.package-archive", bytes.toByteArray());
        } else {
            r.json(404, obj("status", "fail", "message", "Not found"));
        }
    }
}
