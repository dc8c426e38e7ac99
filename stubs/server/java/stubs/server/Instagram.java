// Part of the stand-in server for hosts that can't be reached here (see StubServer).
// The Instagram private API under /api (/api/v1/..., /api/v2/media/seen/), its challenge web
// page under /challenge/ and its checkpoint page under /checkpoint/, computed from the data set
// and each request.
package stubs.server;

import static stubs.server.Data.b;
import static stubs.server.Data.l;
import static stubs.server.Data.list;
import static stubs.server.Data.s;
import static stubs.server.Json.obj;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Answers the signed-in part of an Instagram-like private API from the shared Data set, and serves
 * matching web pages for challenges and checkpoints. handle strips "/api" and answers the sign-in,
 * two-factor and challenge routes without a session. Every other route needs a sessionid cookie
 * found in sessions, which gives the viewer pk; feed routes build lists of post pks and hand them
 * to mediaPage, which renders them and cuts a page at the max_id cursor. login either signs the
 * user in or answers a two-factor, challenge or checkpoint step, checked in that order. Pending
 * steps live in twoFactor and challenges until a correct code removes them. challengeApi and
 * webChallenge share the challenges map, and both end by adding a session to sessions as signIn
 * does.
 */
@SuppressWarnings("unchecked")
final class Instagram {
    private final Data d;
    private final SecureRandom random = new SecureRandom();
    /** sessionid cookie -> user pk. */
    final Map<String, Long> sessions = new ConcurrentHashMap<>();
    /** two_factor_identifier -> user pk. */
    private final Map<String, Long> twoFactor = new ConcurrentHashMap<>();
    /** challenge nonce -> {user pk, chosen method: -1 none, 0 phone, 1 email}. */
    private final Map<String, long[]> challenges = new ConcurrentHashMap<>();

    Instagram(Data d) {
        this.d = d;
    }

    private String token() {
        return String.format("%016x", random.nextLong());
    }

    static Map<String, Object> fail(String message) {
        return obj("message", message, "status", "fail");
    }

    private static String[] match(String path, String regex) {
        Matcher m = Pattern.compile(regex).matcher(path);
        if (!m.matches()) return null;
        String[] g = new String[m.groupCount() + 1];
        for (int i = 0; i <= m.groupCount(); i++) g[i] = m.group(i);
        return g;
    }

    /** Signs the user in: session cookies and the logged_in_user answer. */
    private void signIn(StubServer.Req r, long pk, Map<String, Object> answer) {
        String sessionId = pk + "%3A" + token();
        sessions.put(sessionId, pk);
        r.cookie("sessionid", sessionId);
        r.cookie("ds_user_id", String.valueOf(pk));
        r.cookie("csrftoken", token());
        answer.put("logged_in_user", d.userJson(pk, false));
        answer.put("status", "ok");
        r.json(200, answer);
    }

    void handle(StubServer.Req r) throws Exception {
        String p = r.path.substring("/api".length());
        String[] m;
        if (p.equals("/v1/si/fetch_headers/")) {
            r.cookie("csrftoken", token());
            r.json(200, obj("status", "ok"));
            return;
        }
        if (p.equals("/v1/accounts/login/")) { login(r); return; }
        if (p.equals("/v1/accounts/two_factor_login/")) { twoFactorLogin(r); return; }
        if ((m = match(p, "/v1(/challenge/(\\d+)/(\\w+)/)")) != null) { challengeApi(r, m[2], m[3]); return; }

        Long viewer = sessions.get(r.cookies.getOrDefault("sessionid", ""));
        if (viewer == null) {
            r.json(403, obj("message", "login_required", "error_title", "You've been logged out.", "logout_reason", 2, "status", "fail"));
            return;
        }
        long v = viewer;
        if (p.equals("/v1/feed/reels_tray/")) {
            reelsTray(r, v);
        } else if (p.equals("/v1/feed/reels_media/")) {
            reelsMedia(r, v);
        } else if ((m = match(p, "/v1/highlights/(\\d+)/highlights_tray/")) != null) {
            long owner = Long.parseLong(m[1]);
            if (check(r, owner, v)) {
                List<Object> tray = new ArrayList<>();
                for (Object h : list(d.root, "highlights")) {
                    if (d.pkByName.get(s((Map<String, Object>) h, "user")) == owner) tray.add(d.highlightReel((Map<String, Object>) h, false));
                }
                r.json(200, obj("tray", tray, "status", "ok"));
            }
        } else if ((m = match(p, "/v1/feed/user/(\\d+)/")) != null) {
            long owner = Long.parseLong(m[1]);
            if (check(r, owner, v)) {
                List<Long> all = d.posts.values().stream().filter(x -> d.ownerPk(x) == owner && !b(x, "ad"))
                        .sorted(Comparator.comparingLong(x -> -d.takenAt(x))).map(x -> l(x, "pk")).collect(Collectors.toList());
                r.json(200, mediaPage(all, r.param("max_id"), v, "items", null));
            }
        } else if ((m = match(p, "/v1/feed/user/(\\d+)/story/")) != null) {
            long owner = Long.parseLong(m[1]);
            if (check(r, owner, v)) userStory(r, owner, v);
        } else if ((m = match(p, "/v1/users/([^/]+)/usernameinfo/")) != null) {
            Map<String, Object> u = d.user(m[1]);
            if (u == null) r.json(404, fail("User not found"));
            else r.json(200, obj("user", d.userJson(l(u, "pk"), true), "status", "ok"));
        } else if ((m = match(p, "/v1/users/(\\d+)/info/")) != null) {
            long pk = Long.parseLong(m[1]);
            if (d.user(pk) == null) r.json(404, fail("User not found"));
            else r.json(200, obj("user", d.userJson(pk, true), "status", "ok"));
        } else if (p.equals("/v1/accounts/current_user/")) {
            Map<String, Object> u = d.userJson(v, true);
            u.put("email", s(d.user(v), "email"));
            u.put("phone_number", s(d.user(v), "phone"));
            r.json(200, obj("user", u, "status", "ok"));
        } else if (p.equals("/v1/users/search/")) {
            userSearch(r, v);
        } else if (p.equals("/v1/igtv/tv_guide/")) {
            List<Object> channels = new ArrayList<>();
            for (Object c : list(d.root, "igtv_guide")) {
                Map<String, Object> ch = (Map<String, Object>) c;
                channels.add(obj("id", s(ch, "id"), "title", s(ch, "title"), "type", s(ch, "id").startsWith("chrono") ? "chrono" : "popular"));
            }
            r.json(200, obj("channels", channels, "status", "ok"));
        } else if (p.equals("/v1/igtv/search/")) {
            igtvSearch(r, v);
        } else if (p.equals("/v1/igtv/channel/")) {
            igtvChannel(r, v);
        } else if (p.equals("/v1/feed/saved/")) {
            List<Long> saved = longs(list((Map<String, Object>) d.root.get("saved"), s(d.user(v), "username")));
            r.json(200, mediaPage(saved, r.param("max_id"), v, "items", "media"));
        } else if (p.equals("/v1/feed/liked/")) {
            List<Long> liked = longs(list((Map<String, Object>) d.root.get("liked"), s(d.user(v), "username")));
            // this feed's cursor is the numeric pk of the last item (the app reads next_max_id as a long)
            Map<String, Object> page = mediaPage(liked, r.param("max_id"), v, "items", null, x -> String.valueOf(x.get("pk")));
            if (page.get("next_max_id") != null) page.put("next_max_id", Long.parseLong((String) page.get("next_max_id")));
            r.json(200, page);
        } else if (p.equals("/v1/collections/list/")) {
            List<Object> all = collections(v);
            Object[] pg = d.page(all, r.param("max_id"), c -> s((Map<String, Object>) c, "id"));
            List<Object> items = new ArrayList<>();
            for (Object c : (List<Object>) pg[0]) {
                Map<String, Object> col = (Map<String, Object>) c;
                List<Long> ids = longs(list(col, "items"));
                Map<String, Object> j = obj("collection_id", s(col, "id"), "collection_name", s(col, "name"),
                        "collection_media_count", ids.size());
                if (!ids.isEmpty()) j.put("cover_media", d.coverJson(ids.get(0)));
                items.add(j);
            }
            r.json(200, obj("items", items, "more_available", pg[1] != null, "next_max_id", pg[1], "status", "ok"));
        } else if ((m = match(p, "/v1/feed/collection/(\\w+)/")) != null) {
            Map<String, Object> col = null;
            for (Object c : collections(v)) if (m[1].equals(s((Map<String, Object>) c, "id"))) col = (Map<String, Object>) c;
            if (col == null) r.json(404, fail("Collection not found"));
            else r.json(200, mediaPage(longs(list(col, "items")), r.param("max_id"), v, "items", "media"));
        } else if (p.equals("/v1/feed/timeline/")) {
            if (post(r)) {
                List<Long> all = d.posts.values().stream().filter(x -> !b(x, "igtv") && (d.ownerPk(x) == v
                        || d.following(v).contains(d.ownerPk(x)) || b(x, "ad")))
                        .sorted(Comparator.comparingLong(x -> -d.takenAt(x))).map(x -> l(x, "pk")).collect(Collectors.toList());
                r.json(200, mediaPage(all, r.param("max_id"), v, "feed_items", "media_or_ad"));
            }
        } else if (p.equals("/v2/media/seen/")) {
            if (post(r)) mediaSeen(r, v);
        } else if ((m = match(p, "/v1/friendships/create/(\\d+)/")) != null) {
            long pk = Long.parseLong(m[1]);
            if (!post(r)) return;
            if (d.user(pk) == null) { r.json(404, fail("User not found")); return; }
            boolean request = b(d.user(pk), "private") && !d.following(v).contains(pk);
            if (!request) d.following(v).add(pk);
            r.json(200, obj("friendship_status", obj("following", d.following(v).contains(pk), "followed_by",
                    d.following(pk).contains(v), "outgoing_request", request, "is_private", b(d.user(pk), "private")), "status", "ok"));
        } else {
            r.json(404, fail("Page not found"));
        }
    }

    private boolean post(StubServer.Req r) {
        if (r.method.equals("POST")) return true;
        r.json(405, fail("Method Not Allowed"));
        return false;
    }

    /** False (after answering) when the user doesn't exist or is private and not followed. */
    private boolean check(StubServer.Req r, long owner, long viewer) {
        if (d.user(owner) == null) {
            r.json(404, fail("User not found"));
            return false;
        }
        if (!d.canSee(viewer, owner)) {
            r.json(400, fail("Not authorized to view user"));
            return false;
        }
        return true;
    }

    private static List<Long> longs(List<Object> l) {
        List<Long> out = new ArrayList<>();
        for (Object o : l) out.add(((Number) o).longValue());
        return out;
    }

    private List<Object> collections(long viewer) {
        return list((Map<String, Object>) d.root.get("collections"), s(d.user(viewer), "username"));
    }

    /** A page of posts under {@code key}, each wrapped as {wrap: media} when wrap is set; cursor = media id. */
    private Map<String, Object> mediaPage(List<Long> pks, String maxId, long viewer, String key, String wrap) {
        return mediaPage(pks, maxId, viewer, key, wrap, x -> (String) x.get("id"));
    }

    private Map<String, Object> mediaPage(List<Long> pks, String maxId, long viewer, String key, String wrap,
            Function<Map<String, Object>, String> cursor) {
        List<Map<String, Object>> all = pks.stream().map(pk -> d.postJson(pk, viewer)).collect(Collectors.toList());
        Object[] pg = d.page(all, maxId, cursor);
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> x : (List<Map<String, Object>>) pg[0]) items.add(wrap == null ? x : obj(wrap, x));
        return obj(key, items, "num_results", items.size(), "more_available", pg[1] != null, "next_max_id", pg[1], "status", "ok");
    }

    private void reelsTray(StubServer.Req r, long v) {
        List<Map<String, Object>> tray = new ArrayList<>();
        for (long owner : new ArrayList<>(d.following(v))) {
            Map<String, Object> reel = d.userReel(owner, v, false);
            if (reel != null) tray.add(reel);
        }
        tray.sort(Comparator.comparingLong(x -> -(Long) x.get("latest_reel_media")));
        for (int i = 0; i < Math.min(tray.size(), d.setting("tray_prefilled_reels")); i++) {
            tray.set(i, d.userReel(Long.parseLong((String) tray.get(i).get("id")), v, true));
        }
        List<Object> live = new ArrayList<>();
        Map<Long, List<Object>> replays = new LinkedHashMap<>();
        for (Map<String, Object> b : d.broadcasts()) {
            long owner = d.pkByName.get(s(b, "user"));
            if (!d.following(v).contains(owner)) continue;
            String status = d.status(l(b, "id"));
            if ("active".equals(status)) live.add(d.broadcastJson(b));
            if ("post_live".equals(status)) replays.computeIfAbsent(owner, k -> new ArrayList<>()).add(d.broadcastJson(b));
        }
        List<Object> items = new ArrayList<>();
        replays.forEach((owner, list) -> items.add(postLiveItem(owner, list)));
        r.json(200, obj("tray", tray, "broadcasts", live, "post_live", obj("post_live_items", items), "status", "ok"));
    }

    private Map<String, Object> postLiveItem(long owner, List<Object> broadcasts) {
        return obj("pk", "post_live_" + owner, "user", d.userJson(owner, false), "broadcasts", broadcasts);
    }

    private void reelsMedia(StubServer.Req r, long v) {
        if (!post(r)) return;
        Object ids = r.body.get("user_ids");
        List<String> wanted = new ArrayList<>();
        if (ids instanceof List) for (Object o : (List<Object>) ids) wanted.add(String.valueOf(o));
        if (wanted.isEmpty()) { r.json(400, fail("user_ids is required")); return; }
        Map<String, Object> reels = new LinkedHashMap<>();
        boolean refused = false;
        for (String id : wanted) {
            Map<String, Object> h = d.highlight(id);
            if (h != null) {
                if (d.canSee(v, d.pkByName.get(s(h, "user")))) reels.put(id, d.highlightReel(h, true));
                else refused = true;
            } else if (id.matches("\\d+") && d.user(Long.parseLong(id)) != null) {
                long owner = Long.parseLong(id);
                if (!d.canSee(v, owner)) { refused = true; continue; }
                Map<String, Object> reel = d.userReel(owner, v, true);
                if (reel != null) reels.put(id, reel);
            }
        }
        if (reels.isEmpty() && refused) r.json(400, fail("Not authorized to view user"));
        else r.json(200, obj("reels", reels, "status", "ok"));
    }

    private void userStory(StubServer.Req r, long owner, long v) {
        Object live = null;
        List<Object> replays = new ArrayList<>();
        for (Map<String, Object> b : d.broadcasts()) {
            if (d.pkByName.get(s(b, "user")) != owner) continue;
            String status = d.status(l(b, "id"));
            if ("active".equals(status)) live = d.broadcastJson(b);
            if ("post_live".equals(status)) replays.add(d.broadcastJson(b));
        }
        r.json(200, obj("reel", d.userReel(owner, v, true), "broadcast", live,
                "post_live_item", replays.isEmpty() ? null : postLiveItem(owner, replays), "status", "ok"));
    }

    private static boolean matches(Map<String, Object> u, String q) {
        q = q.toLowerCase(Locale.ROOT).trim();
        return s(u, "username").toLowerCase(Locale.ROOT).contains(q) || s(u, "full_name").toLowerCase(Locale.ROOT).contains(q);
    }

    private void userSearch(StubServer.Req r, long v) {
        String q = r.param("q");
        if (q == null) { r.json(400, fail("q is required")); return; }
        String exclude = r.param("exclude_list") == null ? "" : r.param("exclude_list");
        int count = r.param("count") == null ? 30 : Integer.parseInt(r.param("count"));
        List<Object> users = d.users.values().stream()
                .filter(u -> matches(u, q) && !exclude.matches(".*\\b" + l(u, "pk") + "\\b.*"))
                .limit(count).map(u -> d.userJson(l(u, "pk"), false)).collect(Collectors.toList());
        r.json(200, obj("num_results", users.size(), "users", users, "has_more", false, "rank_token", r.param("rank_token"), "status", "ok"));
    }

    /** IGTV posts of one owner, newest first. */
    private List<Long> igtvOf(long owner) {
        return d.posts.values().stream().filter(x -> b(x, "igtv") && d.ownerPk(x) == owner)
                .sorted(Comparator.comparingLong(x -> -d.takenAt(x))).map(x -> l(x, "pk")).collect(Collectors.toList());
    }

    private void igtvSearch(StubServer.Req r, long v) {
        String q = r.param("query") == null ? "" : r.param("query");
        List<Object> results = new ArrayList<>();
        for (Map<String, Object> u : d.users.values()) {
            long pk = l(u, "pk");
            if (matches(u, q) && !igtvOf(pk).isEmpty() && d.canSee(v, pk)) {
                results.add(obj("type", "user", "user", d.userJson(pk, false),
                        "channel", obj("id", "user_" + pk, "title", s(u, "username"), "type", "user")));
            }
        }
        r.json(200, obj("num_results", results.size(), "results", results, "status", "ok"));
    }

    private void igtvChannel(StubServer.Req r, long v) {
        String id = r.param("id");
        List<Long> items = null;
        String title = null;
        if (id != null && id.matches("user_\\d+")) {
            long owner = Long.parseLong(id.substring(5));
            if (d.user(owner) != null && d.canSee(v, owner)) {
                items = igtvOf(owner);
                title = s(d.user(owner), "username");
            }
        }
        for (Object c : list(d.root, "igtv_guide")) {
            Map<String, Object> ch = (Map<String, Object>) c;
            if (!s(ch, "id").equals(id)) continue;
            title = s(ch, "title");
            if (ch.containsKey("items")) {
                items = longs(list(ch, "items"));
            } else {
                items = new ArrayList<>();
                for (long owner : d.following(v)) items.addAll(igtvOf(owner));
                items.sort(Comparator.comparingLong(x -> -d.takenAt(d.posts.get(x))));
            }
        }
        if (items == null) { r.json(404, fail("Channel not found")); return; }
        Map<String, Object> page = mediaPage(items, r.param("max_id"), v, "items", null);
        r.json(200, obj("id", id, "title", title, "items", page.get("items"), "more_available", page.get("more_available"),
                "max_id", page.get("next_max_id"), "status", "ok"));
    }

    private void mediaSeen(StubServer.Req r, long v) {
        Object reels = r.body.get("reels");
        if (!(reels instanceof Map) || ((Map<String, Object>) reels).isEmpty()) { r.json(400, fail("reels is required")); return; }
        int marked = 0;
        for (String key : ((Map<String, Object>) reels).keySet()) if (d.markSeen(v, key)) marked++;
        if (marked == 0) r.json(400, fail("Media not found"));
        else r.json(200, obj("status", "ok"));
    }

    // ---- sign-in, two-factor, challenge ----
    private void login(StubServer.Req r) {
        if (!post(r)) return;
        Map<String, Object> u = d.user(r.param("username"));
        if (u == null || u.get("password") == null) {
            r.json(400, obj("message", "The username you entered doesn't appear to belong to an account. Please check your username and try again.",
                    "invalid_credentials", true, "error_type", "invalid_user", "status", "fail"));
            return;
        }
        if (!s(u, "password").equals(r.param("password"))) {
            r.json(400, obj("message", "The password you entered is incorrect. Please try again.",
                    "invalid_credentials", true, "error_type", "bad_password", "status", "fail"));
            return;
        }
        long pk = l(u, "pk");
        if (u.get("two_factor_code") != null) {
            String id = token();
            twoFactor.put(id, pk);
            String phone = s(u, "phone");
            r.json(400, obj("message", "", "two_factor_required", true, "two_factor_info", obj("username", s(u, "username"),
                    "two_factor_identifier", id, "obfuscated_phone_number", phone.substring(phone.length() - 2),
                    "sms_two_factor_on", true, "totp_two_factor_on", false), "error_type", "two_factor_required", "status", "fail"));
            return;
        }
        if (u.get("challenge_code") != null) {
            String nonce = token(), path = "/challenge/" + pk + "/" + nonce + "/";
            challenges.put(nonce, new long[] {pk, -1});
            r.json(400, obj("message", "challenge_required", "challenge", obj("url", d.base + path, "api_path", path,
                    "hide_webview_header", true, "lock", true, "logout", false, "native_flow", true),
                    "error_type", "checkpoint_challenge_required", "status", "fail"));
            return;
        }
        if (b(u, "checkpoint")) {
            String next = URLEncoder.encode(d.base + "/?hl=en&src=checkpoint", StandardCharsets.UTF_8);
            r.json(400, obj("message", "checkpoint_required", "checkpoint_url", d.base + "/checkpoint/" + pk + "/?next=" + next,
                    "lock", true, "status", "fail"));
            return;
        }
        signIn(r, pk, new LinkedHashMap<>());
    }

    private void twoFactorLogin(StubServer.Req r) {
        if (!post(r)) return;
        Long pk = twoFactor.get(String.valueOf(r.param("two_factor_identifier")));
        if (pk == null || !s(d.user(pk), "username").equals(r.param("username"))) {
            r.json(400, obj("message", "The two-factor identifier is invalid. Please log in again.",
                    "error_type", "invalid_identifier", "status", "fail"));
        } else if (!s(d.user(pk), "two_factor_code").equals(r.param("verification_code"))) {
            r.json(400, obj("message", "Please check the security code and try again.",
                    "error_type", "sms_code_validation_code_invalid", "status", "fail"));
        } else {
            twoFactor.remove(r.param("two_factor_identifier"));
            signIn(r, pk, new LinkedHashMap<>());
        }
    }

    private static String maskEmail(String e) {
        int at = e.indexOf('@');
        return e.charAt(0) + "***" + e.charAt(at - 1) + e.substring(at);
    }

    private static String maskPhone(String p) {
        return "+* ***-***-" + p.substring(p.length() - 4);
    }

    private Map<String, Object> step(String nonce, long[] c) {
        Map<String, Object> u = d.user(c[0]);
        if (c[1] < 0) {
            return obj("step_name", "select_verify_method", "step_data", obj("choice", "1", "email", maskEmail(s(u, "email")),
                    "phone_number", maskPhone(s(u, "phone"))), "user_id", c[0], "nonce_code", nonce, "status", "ok");
        }
        boolean phone = c[1] == 0;
        return obj("step_name", phone ? "verify_code" : "verify_email", "step_data", obj("security_code", "None",
                "resend_delay", 60, "contact_point", phone ? maskPhone(s(u, "phone")) : maskEmail(s(u, "email")),
                "form_type", phone ? "phone_number" : "email"), "user_id", c[0], "nonce_code", nonce, "status", "ok");
    }

    private long[] challenge(String pk, String nonce) {
        long[] c = challenges.get(nonce);
        return c != null && String.valueOf(c[0]).equals(pk) ? c : null;
    }

    /** /api/v1/challenge/{pk}/{nonce}/: GET the step; POST choice=0|1, then security_code. */
    private void challengeApi(StubServer.Req r, String pk, String nonce) {
        long[] c = challenge(pk, nonce);
        if (c == null) { r.json(400, fail("This challenge is no longer valid. Please log in again.")); return; }
        if (r.method.equals("GET")) { r.json(200, step(nonce, c)); return; }
        if (r.param("choice") != null) {
            c[1] = "0".equals(r.param("choice")) ? 0 : 1;
            r.json(200, step(nonce, c));
        } else if (r.param("security_code") != null && c[1] >= 0) {
            // The expected code is the user's challenge_code from the data set, so choosing phone
            // or e-mail only changes the answer text and nothing is sent, whereas Instagram sends
            // a new code to the chosen contact point.
            if (!s(d.user(c[0]), "challenge_code").equals(r.param("security_code").trim())) {
                r.json(400, fail("Please check the code we sent you and try again."));
            } else {
                challenges.remove(nonce);
                signIn(r, c[0], obj("action", "close"));
            }
        } else {
            r.json(400, fail(c[1] < 0 ? "Choose where to send the security code first." : "security_code is required"));
        }
    }

    /** /challenge/{pk}/{nonce}/: the web form (the code goes to the e-mail address); success sets the cookies and goes to the home page. */
    void webChallenge(StubServer.Req r) {
        String[] m = match(r.path, "/challenge/(\\d+)/(\\w+)/?");
        long[] c = m == null ? null : challenge(m[1], m[2]);
        if (c == null) { r.html(404, "<h1>Page not found</h1>"); return; }
        if (c[1] < 0) c[1] = 1;
        String error = "";
        if (r.method.equals("POST")) {
            String code = r.param("security_code");
            // As in challengeApi, the code is compared with the stored challenge_code and no
            // e-mail is sent, unlike Instagram, which mails a new code.
            if (code != null && s(d.user(c[0]), "challenge_code").equals(code.trim())) {
                challenges.remove(m[2]);
                String sessionId = c[0] + "%3A" + token();
                sessions.put(sessionId, c[0]);
                r.cookie("sessionid", sessionId);
                r.cookie("ds_user_id", String.valueOf(c[0]));
                r.cookie("csrftoken", token());
                r.redirect(d.base + "/");
                return;
            }
            error = "<p id=\"error\">Please check the code we sent you and try again.</p>";
        }
        r.html(200, "<h1>Enter your security code</h1><p>We sent a code to " + maskEmail(s(d.user(c[0]), "email")) + ".</p>" + error
                + "<form method=\"post\"><input name=\"security_code\" id=\"security_code\"><button type=\"submit\">Submit</button></form>");
    }

    /** /checkpoint/{pk}/?next=: the checkpoint page of a user whose sign-in answers checkpoint_required; it links to the app's dismiss URL and to "next". */
    void webCheckpoint(StubServer.Req r) {
        String[] m = match(r.path, "/checkpoint/(\\d+)/?");
        Map<String, Object> u = m == null ? null : d.user(Long.parseLong(m[1]));
        if (u == null || !b(u, "checkpoint")) { r.html(404, "<h1>Page not found</h1>"); return; }
        String next = r.param("next") == null ? "" : "<a href=\"" + r.param("next") + "\">This was me</a> ";
        r.html(200, "<h1>We noticed an unusual sign-in</h1><p>Confirm that it was you, @" + s(u, "username") + ".</p>"
                + next + "<a href=\"instagram://checkpoint/dismiss\">Dismiss</a>");
    }
}
