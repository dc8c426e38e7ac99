// Part of the stand-in server for hosts that can't be reached here (see StubServer).
// The data set (data/data.json) with the state that requests change (sessions, follows, seen
// stories, live broadcasts), and the Instagram-shaped JSON built from it.
package stubs.server;

import static stubs.server.Json.obj;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

@SuppressWarnings("unchecked")
final class Data {
    final Map<String, Object> root;
    final Path media;
    final Dash dash;
    final long t0Ms = System.currentTimeMillis(), t0 = t0Ms / 1000;
    String base;
    final Map<Long, Map<String, Object>> users = new LinkedHashMap<>();
    final Map<String, Long> pkByName = new HashMap<>();
    final Map<Long, Map<String, Object>> stories = new LinkedHashMap<>(), posts = new LinkedHashMap<>();
    final Map<Long, Set<Long>> follows = new ConcurrentHashMap<>();
    /** viewer pk -> reel owner pk -> taken_at of the newest story item the viewer has seen. */
    final Map<Long, Map<Long, Long>> seen = new ConcurrentHashMap<>();
    /** Broadcast id -> {start ms, duration s}, set from the data and by StubServer.startLive. */
    final Map<Long, double[]> live = new ConcurrentHashMap<>();

    Data(Path home) throws Exception {
        root = (Map<String, Object>) Json.parse(Files.readString(home.resolve("data/data.json")));
        media = home.resolve("media");
        dash = new Dash(media.resolve("dash/source.mpd"));
        for (Object o : list(root, "users")) {
            Map<String, Object> u = (Map<String, Object>) o;
            users.put(l(u, "pk"), u);
            pkByName.put(s(u, "username"), l(u, "pk"));
        }
        for (Object o : list(root, "stories")) stories.put(l((Map<String, Object>) o, "pk"), (Map<String, Object>) o);
        for (Object o : list(root, "posts")) posts.put(l((Map<String, Object>) o, "pk"), (Map<String, Object>) o);
        for (Map.Entry<String, Object> e : ((Map<String, Object>) root.get("follows")).entrySet()) {
            Set<Long> set = Collections.synchronizedSet(new LinkedHashSet<>());
            for (Object n : (List<Object>) e.getValue()) set.add(pkByName.get((String) n));
            follows.put(pkByName.get(e.getKey()), set);
        }
        for (Object o : list(root, "broadcasts")) {
            Map<String, Object> b = (Map<String, Object>) o;
            live.put(l(b, "id"), new double[] {t0Ms + l(b, "starts_in") * 1000, l(b, "duration")});
        }
    }

    // ---- small accessors ----
    static String s(Map<String, Object> m, String k) { return m.get(k) == null ? null : String.valueOf(m.get(k)); }
    static long l(Map<String, Object> m, String k) { return m.get(k) == null ? 0 : ((Number) m.get(k)).longValue(); }
    static boolean b(Map<String, Object> m, String k) { return Boolean.TRUE.equals(m.get(k)); }
    static List<Object> list(Map<String, Object> m, String k) {
        return m.get(k) == null ? new ArrayList<>() : (List<Object>) m.get(k);
    }
    long setting(String k) { return l((Map<String, Object>) root.get("settings"), k); }
    long now() { return System.currentTimeMillis() / 1000; }
    Map<String, Object> user(long pk) { return users.get(pk); }
    Map<String, Object> user(String name) { return name == null || !pkByName.containsKey(name) ? null : users.get(pkByName.get(name)); }
    long ownerPk(Map<String, Object> item) { return pkByName.get(s(item, "user")); }
    long takenAt(Map<String, Object> item) { return t0 - l(item, "ago"); }

    /** Replaces {base} in data strings with the server's address, recursively. */
    Object fill(Object v) {
        if (v instanceof String) return ((String) v).replace("{base}", base);
        if (v instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            ((Map<String, Object>) v).forEach((k, x) -> m.put(k, fill(x)));
            return m;
        }
        if (v instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object x : (List<Object>) v) l.add(fill(x));
            return l;
        }
        return v;
    }

    Set<Long> following(long viewer) {
        return follows.computeIfAbsent(viewer, k -> Collections.synchronizedSet(new LinkedHashSet<>()));
    }

    boolean canSee(long viewer, long owner) {
        return viewer == owner || !b(user(owner), "private") || following(viewer).contains(owner);
    }

    // ---- media files ----
    private final Map<String, int[]> sizes = new ConcurrentHashMap<>();

    String cdn(String file) { return base + "/cdn/" + file; }
    boolean isVideo(String name) { return Files.exists(media.resolve(name + ".mp4")); }

    /** Width and height of media/name.jpg, read from the JPEG's frame header. */
    int[] size(String name) {
        return sizes.computeIfAbsent(name, n -> {
            try {
                byte[] d = Files.readAllBytes(media.resolve(n + ".jpg"));
                for (int i = 2; i + 9 < d.length; ) {
                    int marker = d[i + 1] & 0xff, len = ((d[i + 2] & 0xff) << 8) | (d[i + 3] & 0xff);
                    if (marker >= 0xc0 && marker <= 0xcf && marker != 0xc4 && marker != 0xc8 && marker != 0xcc) {
                        return new int[] {((d[i + 7] & 0xff) << 8) | (d[i + 8] & 0xff), ((d[i + 5] & 0xff) << 8) | (d[i + 6] & 0xff)};
                    }
                    i += 2 + len;
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            throw new IllegalStateException("no JPEG size in " + n);
        });
    }

    Map<String, Object> candidate(String file, String name) {
        int[] wh = size(name);
        return obj("url", cdn(file), "width", wh[0], "height", wh[1]);
    }

    /** media_type, image_versions2 and (for a video) video_versions of one media file. */
    void putMedia(Map<String, Object> m, String name) {
        boolean video = isVideo(name);
        m.put("media_type", video ? 2 : 1);
        m.put("image_versions2", obj("candidates", List.of(candidate(name + ".jpg", name))));
        if (video) {
            Map<String, Object> v = candidate(name + ".mp4", name);
            v.put("type", 101);
            m.put("video_versions", List.of(v));
            // Every video gets 3.0 seconds here, whatever the file's real length, where the real
            // service reports each video's own duration.
            m.put("video_duration", 3.0);
        }
        int[] wh = size(name);
        m.put("original_width", wh[0]);
        m.put("original_height", wh[1]);
    }

    // ---- JSON of users, posts, stories, reels, broadcasts ----
    Map<String, Object> userJson(long pk, boolean full) {
        Map<String, Object> u = user(pk);
        String pic = s(u, "pic");
        Map<String, Object> j = obj("pk", pk, "username", s(u, "username"), "full_name", s(u, "full_name"),
                "is_private", b(u, "private"), "profile_pic_url", cdn(pic + ".jpg"), "profile_pic_id", pk + "1_" + pk,
                "is_verified", false);
        if (full) {
            j.put("hd_profile_pic_url_info", candidate(pic + ".jpg", pic));
            j.put("biography", u.getOrDefault("bio", ""));
            j.put("media_count", posts.values().stream().filter(p -> ownerPk(p) == pk && !b(p, "ad")).count());
            j.put("follower_count", follows.values().stream().filter(f -> f.contains(pk)).count());
            j.put("following_count", following(pk).size());
        }
        return j;
    }

    static String code(long pk) {
        String a = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_", c = "";
        for (long n = pk * 7919; n > 0; n /= 64) c = a.charAt((int) (n % 64)) + c;
        return "B" + c;
    }

    Map<String, Object> postJson(long pk, long viewer) {
        Map<String, Object> p = posts.get(pk);
        long owner = ownerPk(p), taken = takenAt(p);
        Map<String, Object> j = obj("taken_at", taken, "pk", pk, "id", pk + "_" + owner, "code", code(pk),
                "user", userJson(owner, false));
        if (p.containsKey("carousel")) {
            List<Object> kids = new ArrayList<>();
            int k = 0;
            for (Object name : list(p, "carousel")) {
                long childPk = pk * 10 + ++k;
                Map<String, Object> c = obj("id", childPk + "_" + owner, "pk", childPk, "carousel_parent_id", pk + "_" + owner);
                putMedia(c, (String) name);
                kids.add(c);
            }
            j.put("media_type", 8);
            j.put("carousel_media_count", kids.size());
            j.put("carousel_media", kids);
        } else {
            putMedia(j, s(p, "media"));
        }
        List<Object> liked = list((Map<String, Object>) root.get("liked"), s(user(viewer), "username"));
        j.put("like_count", l(p, "likes"));
        j.put("has_liked", liked.contains(pk));
        // Always 0 here, where the real service counts the post's comments.
        j.put("comment_count", 0);
        j.put("caption", p.get("caption") == null ? null : obj("pk", pk * 100, "text", s(p, "caption"),
                "created_at", taken, "user", userJson(owner, false)));
        if (b(p, "igtv")) {
            j.put("product_type", "igtv");
            j.put("title", s(p, "caption"));
        }
        if (b(p, "ad")) {
            j.put("injected", obj("label", "Sponsored"));
            j.put("dr_ad_type", 1);
        }
        return j;
    }

    /** A collection's cover: the post's first picture (of its first child for a carousel). */
    Map<String, Object> coverJson(long pk) {
        Map<String, Object> p = posts.get(pk);
        String name = p.containsKey("carousel") ? (String) list(p, "carousel").get(0) : s(p, "media");
        Map<String, Object> j = obj("id", pk + "_" + ownerPk(p));
        putMedia(j, name);
        return j;
    }

    Map<String, Object> storyJson(long pk) {
        Map<String, Object> st = stories.get(pk);
        long owner = ownerPk(st), taken = takenAt(st);
        Map<String, Object> j = obj("taken_at", taken, "pk", pk, "id", pk + "_" + owner, "code", code(pk),
                "user", userJson(owner, false), "caption", null, "expiring_at", taken + setting("story_lifetime"));
        putMedia(j, s(st, "media"));
        if (st.get("link") != null) {
            j.put("story_cta", List.of(obj("links", List.of(obj("webUri", fill(st.get("link")))))));
        }
        return j;
    }

    /** The owner's unexpired story items, oldest first. */
    List<Long> activeStories(long owner) {
        List<Long> l = new ArrayList<>();
        for (Map<String, Object> st : stories.values()) {
            if (ownerPk(st) == owner && takenAt(st) > now() - setting("story_lifetime")) l.add(l(st, "pk"));
        }
        l.sort((a, b) -> Long.compare(takenAt(stories.get(a)), takenAt(stories.get(b))));
        return l;
    }

    /** A user's story reel as the viewer sees it, or null when it has no unexpired item. */
    Map<String, Object> userReel(long owner, long viewer, boolean withItems) {
        List<Long> items = activeStories(owner);
        if (items.isEmpty()) return null;
        long latest = takenAt(stories.get(items.get(items.size() - 1)));
        Map<String, Object> r = obj("id", String.valueOf(owner), "reel_type", "user_reel", "latest_reel_media", latest,
                "expiring_at", latest + setting("story_lifetime"), "seen", seen.getOrDefault(viewer, Map.of()).getOrDefault(owner, 0L),
                "media_count", items.size(), "user", userJson(owner, false));
        if (withItems) r.put("items", items.stream().map(this::storyJson).toList());
        return r;
    }

    Map<String, Object> highlight(String reelId) {
        for (Object o : list(root, "highlights")) {
            if (("highlight:" + l((Map<String, Object>) o, "id")).equals(reelId)) return (Map<String, Object>) o;
        }
        return null;
    }

    Map<String, Object> highlightReel(Map<String, Object> h, boolean withItems) {
        List<Long> items = new ArrayList<>();
        for (Object o : list(h, "items")) items.add(((Number) o).longValue());
        long latest = items.stream().mapToLong(i -> takenAt(stories.get(i))).max().orElse(0);
        String cover = s(h, "cover");
        Map<String, Object> r = obj("id", "highlight:" + l(h, "id"), "reel_type", "highlight_reel", "title", s(h, "title"),
                "latest_reel_media", latest, "media_count", items.size(), "user", userJson(pkByName.get(s(h, "user")), false),
                "cover_media", obj("cropped_image_version", candidate(cover + ".jpg", cover)));
        if (withItems) r.put("items", items.stream().map(this::storyJson).toList());
        return r;
    }

    /** Marks a story item seen by the viewer (the reel's seen value is the newest seen taken_at). */
    boolean markSeen(long viewer, String mediaId) {
        String pkPart = mediaId.contains("_") ? mediaId.substring(0, mediaId.indexOf('_')) : mediaId;
        Map<String, Object> st;
        try {
            st = stories.get(Long.parseLong(pkPart));
        } catch (NumberFormatException e) {
            return false;
        }
        if (st == null) return false;
        seen.computeIfAbsent(viewer, k -> new ConcurrentHashMap<>()).merge(ownerPk(st), takenAt(st), Math::max);
        return true;
    }

    // ---- live broadcasts ----
    List<Map<String, Object>> broadcasts() {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Object o : list(root, "broadcasts")) l.add((Map<String, Object>) o);
        return l;
    }

    Map<String, Object> broadcast(long id) {
        for (Map<String, Object> b : broadcasts()) if (l(b, "id") == id) return b;
        return null;
    }

    long startMs(long id) { return (long) live.get(id)[0]; }
    double duration(long id) { return Math.min(live.get(id)[1], dash.totalSeconds); }

    /** "active", "post_live" (ended, replay kept), or null (not started yet, or the replay expired). */
    String status(long id) {
        long ms = System.currentTimeMillis(), start = startMs(id), end = start + (long) (duration(id) * 1000);
        if (ms < start) return null;
        if (ms < end) return "active";
        return ms < end + setting("replay_lifetime") * 1000 ? "post_live" : null;
    }

    /** Seconds of the broadcast visible now: the time it has run, or its whole length once ended. */
    double shown(long id) {
        return "active".equals(status(id)) ? (System.currentTimeMillis() - startMs(id)) / 1000.0 : duration(id);
    }

    String manifest(long id) {
        return dash.manifest(base + "/cdn/live/" + id + "/", startMs(id), shown(id), !"active".equals(status(id)),
                System.currentTimeMillis());
    }

    Map<String, Object> broadcastJson(Map<String, Object> b) {
        long id = l(b, "id"), owner = pkByName.get(s(b, "user"));
        String status = status(id), url = base + "/cdn/live/" + id + "/manifest.mpd";
        Map<String, Object> j = obj("id", id, "broadcast_status", status, "media_id", id + "_" + owner,
                "dash_playback_url", url, "dash_abr_playback_url", url + "?abr=1", "cover_frame_url", cdn("cover.jpg"),
                "broadcast_owner", userJson(owner, false), "published_time", startMs(id) / 1000,
                "viewer_count", "active".equals(status) ? l(b, "viewers") : 0, "broadcast_message", "");
        if ("post_live".equals(status)) {
            j.put("dash_manifest", manifest(id));
            j.put("total_unique_viewer_count", l(b, "viewers"));
        }
        return j;
    }

    // ---- paging ----
    /**
     * One page of {@code all} after the element whose key is {@code maxId} (from the start when
     * null): returns {List page, String next key or null}.
     */
    <T> Object[] page(List<T> all, String maxId, Function<T, String> key) {
        int from = 0;
        if (maxId != null && !maxId.isEmpty()) {
            from = all.size();
            for (int i = 0; i < all.size(); i++) if (key.apply(all.get(i)).equals(maxId)) from = i + 1;
        }
        int to = (int) Math.min(all.size(), from + setting("page_size"));
        List<T> page = all.subList(Math.min(from, to), to);
        return new Object[] {page, to < all.size() ? key.apply(all.get(to - 1)) : null};
    }
}
