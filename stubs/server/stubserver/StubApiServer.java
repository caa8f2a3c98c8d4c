package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the app's API server (http://a.videoapp.example/) and for YouTube's watch pages
 * (Host www.youtube.com), on port 80. State is loaded from the data files under
 * System.getProperty("stubs.data", "stubs/data") and changes as requests arrive. Request handling
 * holds the lock of this class, so a test that changes the state while the app runs can do the
 * same.
 */
public class StubApiServer {
    public static final int PAGE_SIZE = 12;

    /** Every request's raw path and query ("/Videos?tag=funny&page=0..."), in arrival order. */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** While true every request is answered with HTTP 500 and an empty body. */
    public static volatile boolean down = false;

    /** Video id -> video, as in videos.json (with its server-only "tags"). */
    public static final Map<String, JSONObject> videos = new LinkedHashMap<>();
    /** Video or feed item id -> its comments ({author, content, time}), oldest first. */
    public static final Map<String, List<JSONObject>> comments = new ConcurrentHashMap<>();
    /** Feed name (feeds/NAME.json) -> the raw feed document. */
    public static final Map<String, JSONObject> feeds = new ConcurrentHashMap<>();
    /** Tag -> feed url: a Videos request for such a tag answers ret 302 with the url. */
    public static final Map<String, String> feedTags = new ConcurrentHashMap<>();
    /** Ids that have a YouTube watch page. */
    public static final Set<String> youtubeIds = ConcurrentHashMap.newKeySet();
    /** userId -> push token (Users/updateToken). */
    public static final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** userId -> favourite ids, newest first. */
    public static final Map<String, List<String>> favourites = new ConcurrentHashMap<>();
    /** userId -> ids the user digs / undigs. */
    public static final Map<String, Set<String>> digs = new ConcurrentHashMap<>();
    public static final Map<String, Set<String>> undigs = new ConcurrentHashMap<>();

    private static JSONObject config = new JSONObject();
    private static JSONObject promo = new JSONObject();
    private static final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private static HttpServer server;
    private static ExecutorService executor;
    private static boolean loaded = false;

    /** The live config object served by GET Config. */
    public static synchronized JSONObject config() {
        return config;
    }

    /** The live promo object served by GET pp. */
    public static synchronized JSONObject promo() {
        return promo;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stub API server on port 80, data " + dataDir().getAbsolutePath());
        Thread.currentThread().join();
    }

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        if (!loaded) {
            reset();
        }
        try {
            final HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            s.createContext("/", StubApiServer::handle);
            executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-api");
                t.setDaemon(true);
                return t;
            });
            s.setExecutor(executor);
            // The server's dispatcher thread takes its daemon flag from the thread that starts it.
            Thread starter = new Thread(s::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("stub API server cannot start on port 80", e);
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** Reloads every data file and forgets everything the requests changed. */
    public static synchronized void reset() {
        try {
            File dir = dataDir();
            config = new JSONObject(read(new File(dir, "config.json")));
            promo = new JSONObject(read(new File(dir, "promo.json")));
            videos.clear();
            JSONArray list = new JSONArray(read(new File(dir, "videos.json")));
            for (int i = 0; i < list.length(); i++) {
                JSONObject v = list.getJSONObject(i);
                videos.put(v.getString("id"), v);
            }
            comments.clear();
            JSONObject c = new JSONObject(read(new File(dir, "comments.json")));
            for (Iterator<String> it = c.keys(); it.hasNext(); ) {
                String id = it.next();
                JSONArray arr = c.getJSONArray(id);
                List<JSONObject> entries = new CopyOnWriteArrayList<>();
                for (int i = 0; i < arr.length(); i++) {
                    entries.add(arr.getJSONObject(i));
                }
                comments.put(id, entries);
            }
            feeds.clear();
            File[] feedFiles = new File(dir, "feeds").listFiles();
            if (feedFiles != null) {
                for (File f : feedFiles) {
                    if (f.getName().endsWith(".json")) {
                        feeds.put(f.getName().replaceAll("\\.json$", ""), new JSONObject(read(f)));
                    }
                }
            }
            feedTags.clear();
            JSONObject ft = new JSONObject(read(new File(dir, "feedtags.json")));
            for (Iterator<String> it = ft.keys(); it.hasNext(); ) {
                String tag = it.next();
                feedTags.put(tag, ft.getString(tag));
            }
            youtubeIds.clear();
            JSONArray yt = new JSONArray(read(new File(dir, "youtube.json")));
            for (int i = 0; i < yt.length(); i++) {
                youtubeIds.add(yt.getString(i));
            }
            tokens.clear();
            favourites.clear();
            digs.clear();
            undigs.clear();
            requests.clear();
            down = false;
            loaded = true;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("stub data cannot be read from " + dataDir().getAbsolutePath(), e);
        }
    }

    private static File dataDir() {
        return new File(System.getProperty("stubs.data", "stubs/data"));
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    // ---- HTTP ----

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getRawPath();
            String rawQuery = ex.getRequestURI().getRawQuery();
            requests.add(path + (rawQuery == null ? "" : "?" + rawQuery));
            Reply reply;
            if (down) {
                reply = new Reply(500, "text/plain", new byte[0]);
            } else {
                Map<String, String> query = parseQuery(rawQuery);
                String host = ex.getRequestHeaders().getFirst("Host");
                host = host == null ? "" : host.replaceAll(":\\d+$", "").toLowerCase();
                synchronized (StubApiServer.class) {
                    reply = "www.youtube.com".equals(host) ? youtube(path, query) : route(path, query);
                }
            }
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            if (reply.body.length > 0) {
                OutputStream out = ex.getResponseBody();
                out.write(reply.body);
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (IOException ignore) {
            }
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return map;
    }

    private static final Pattern STATIC = Pattern.compile("(img|pages|media|feeds)/([A-Za-z0-9_-]+)\\.(png|html|mp4|webm|json)");

    private static Reply route(String rawPath, Map<String, String> q) throws Exception {
        String path = rawPath.startsWith("/") ? rawPath.substring(1) : rawPath;
        String user = value(q, "userId");
        switch (path) {
            case "Config":
                return ok(new JSONObject().put("data", config));
            case "Videos":
                return listVideos(q, user);
            case "Videos/action":
                return action(q, user);
            case "Videos/getFavList":
                return favList(q, user);
            case "Videos/getCommentList":
                return commentList(q);
            case "Videos/comment":
                return comment(q);
            case "Users/updateToken":
                return updateToken(q, user);
            case "pp":
                return ok(promo);
        }
        if (path.startsWith("Video/")) {
            JSONObject v = find(URLDecoder.decode(path.substring("Video/".length()), "UTF-8"));
            return v == null ? notFound() : ok(new JSONObject().put("data", present(v, user)));
        }
        Matcher m = STATIC.matcher(path);
        if (m.matches()) {
            String dir = m.group(1), name = m.group(2), ext = m.group(3);
            if (dir.equals("img") && ext.equals("png")) {
                return new Reply(200, "image/png", png(name));
            }
            if (dir.equals("pages") && ext.equals("html")) {
                File f = new File(new File(dataDir(), "pages"), name + ".html");
                if (f.isFile()) {
                    return new Reply(200, "text/html; charset=utf-8", Files.readAllBytes(f.toPath()));
                }
            }
            if (dir.equals("media") && (ext.equals("mp4") || ext.equals("webm"))) {
                byte[] bytes = ("stub video " + name + "." + ext).getBytes(StandardCharsets.US_ASCII);
                return new Reply(200, "video/" + ext, bytes);
            }
            if (dir.equals("feeds") && ext.equals("json") && feeds.containsKey(name)) {
                return json(feeds.get(name).toString());
            }
        }
        return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.US_ASCII));
    }

    private static Reply youtube(String path, Map<String, String> q) {
        String id = value(q, "v");
        if (!"/watch".equals(path) || !youtubeIds.contains(id)) {
            return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.US_ASCII));
        }
        String base = "http://a.videoapp.example/media/yt-" + id;
        // Real YouTube watch pages carry no ytStreams script variable. This page exists only for
        // ids listed in youtube.json, and for each of them it offers the same two streams: itag 22
        // as mp4 and itag 43 as webm. Their urls point at this server's media path, and route
        // answers that path with a short ASCII text body, not with video data.
        String html = "<!DOCTYPE html>\n<html><head><title>" + id + " - YouTube</title></head><body>\n"
                + "<script>var ytStreams = [{\"itag\":22,\"ext\":\"mp4\",\"url\":\"" + base + "-22.mp4\"},"
                + "{\"itag\":43,\"ext\":\"webm\",\"url\":\"" + base + "-43.webm\"}];</script>\n"
                + "</body></html>\n";
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---- API ----

    private static Reply listVideos(Map<String, String> q, String user) throws JSONException {
        int page = number(value(q, "page"));
        String tagParam = value(q, "tag");
        List<String> tags = new ArrayList<>();
        for (String t : tagParam.split(",")) {
            if (!t.trim().isEmpty()) {
                tags.add(t.trim());
            }
        }
        for (String t : tags) {
            if (feedTags.containsKey(t)) {
                return page == 0 ? answer(302, "", new JSONObject().put("url", feedTags.get(t)))
                        : ok(new JSONObject().put("data", new JSONArray()));
            }
        }
        String text = value(q, "q").toLowerCase();
        List<JSONObject> matches = new ArrayList<>();
        for (JSONObject v : videos.values()) {
            if (!tags.isEmpty() && Collections.disjoint(tags, strings(v.optJSONArray("tags")))) {
                continue;
            }
            if (!text.isEmpty() && !v.optString("title").toLowerCase().contains(text)) {
                continue;
            }
            matches.add(v);
        }
        Comparator<JSONObject> byTime = (a, b) -> compareTime(b.optString("orderTime"), a.optString("orderTime"));
        matches.sort(byTime);
        String maxId = value(q, "maxId");
        if (page > 0 && !maxId.isEmpty() && !maxId.equals("null")) {
            List<JSONObject> older = new ArrayList<>();
            for (JSONObject v : matches) {
                if (compareTime(v.optString("orderTime"), maxId) < 0) {
                    older.add(v);
                }
            }
            matches = older;
        } else {
            matches = matches.subList(Math.min(matches.size(), page * PAGE_SIZE), matches.size());
        }
        JSONArray data = new JSONArray();
        for (JSONObject v : matches.subList(0, Math.min(PAGE_SIZE, matches.size()))) {
            data.put(present(v, user));
        }
        return ok(new JSONObject().put("data", data));
    }

    private static Reply action(Map<String, String> q, String user) throws JSONException {
        String id = value(q, "id");
        String name = value(q, "name");
        boolean hasAction = "true".equalsIgnoreCase(value(q, "hasAction")) || "1".equals(value(q, "hasAction"));
        JSONObject v = find(id);
        if (v == null) {
            return notFound();
        }
        switch (name) {
            case "dig":
                toggle(v, id, user, digs, "digCount", "digg_count", hasAction);
                break;
            case "undig":
                toggle(v, id, user, undigs, "undigCount", "bury_count", hasAction);
                break;
            case "share":
                String key = isFeedItem(v) ? "share_count" : "shareCount";
                v.put(key, v.optInt(key) + 1);
                break;
            case "fav":
                List<String> favs = userList(favourites, user);
                favs.remove(id);
                if (!hasAction) {
                    favs.add(0, id);
                }
                break;
            default:
                return answer(400, "unknown action", new JSONObject());
        }
        return ok(new JSONObject());
    }

    private static void toggle(JSONObject v, String id, String user, Map<String, Set<String>> state,
                               String videoKey, String feedKey, boolean undo) throws JSONException {
        String key = isFeedItem(v) ? feedKey : videoKey;
        Set<String> ids = state.computeIfAbsent(user, u -> ConcurrentHashMap.newKeySet());
        if (undo) {
            v.put(key, Math.max(0, v.optInt(key) - 1));
            ids.remove(id);
        } else {
            v.put(key, v.optInt(key) + 1);
            ids.add(id);
        }
    }

    private static Reply favList(Map<String, String> q, String user) throws JSONException {
        List<String> ids = userList(favourites, user);
        int from = number(value(q, "page")) * PAGE_SIZE;
        JSONArray data = new JSONArray();
        for (int i = from; i < ids.size() && i < from + PAGE_SIZE; i++) {
            JSONObject v = find(ids.get(i));
            if (v != null) {
                data.put(present(v, user));
            }
        }
        return ok(new JSONObject().put("data", data));
    }

    private static Reply commentList(Map<String, String> q) throws JSONException {
        String id = value(q, "id");
        if (find(id) == null) {
            return notFound();
        }
        JSONArray data = new JSONArray();
        List<JSONObject> list = comments.get(id);
        if (list != null) {
            for (JSONObject c : list) {
                data.put(c);
            }
        }
        return ok(new JSONObject().put("data", data));
    }

    private static Reply comment(Map<String, String> q) throws JSONException {
        String id = value(q, "id");
        JSONObject v = find(id);
        if (v == null) {
            return notFound();
        }
        String name = value(q, "name").trim();
        String content = value(q, "content").trim();
        if (name.isEmpty() || content.isEmpty()) {
            return answer(400, "name and content are required", new JSONObject());
        }
        JSONObject c = new JSONObject().put("author", name).put("content", content)
                .put("time", System.currentTimeMillis());
        comments.computeIfAbsent(id, k -> new CopyOnWriteArrayList<>()).add(c);
        String key = isFeedItem(v) ? "comment_count" : "commentCount";
        v.put(key, v.optInt(key) + 1);
        return ok(new JSONObject());
    }

    private static Reply updateToken(Map<String, String> q, String user) throws JSONException {
        String token = value(q, "pushToken").trim();
        if (token.isEmpty()) {
            return answer(400, "pushToken is required", new JSONObject());
        }
        tokens.put(user, token);
        return ok(new JSONObject());
    }

    // ---- helpers ----

    /** A video by id, else a feed item by its item_id, else null. */
    private static JSONObject find(String id) {
        JSONObject v = videos.get(id);
        if (v != null || id.isEmpty()) {
            return v;
        }
        for (JSONObject feed : feeds.values()) {
            JSONObject data = feed.optJSONObject("data");
            JSONArray items = data == null ? null : data.optJSONArray("items");
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                if (item != null && item.has("item_id") && id.equals(String.valueOf(item.optLong("item_id")))) {
                    return item;
                }
            }
        }
        return null;
    }

    private static boolean isFeedItem(JSONObject v) {
        return v.has("item_id");
    }

    /** A copy in the Video shape the app reads, with the user's isFav, isDig and isUnDig. */
    private static JSONObject present(JSONObject v, String user) throws JSONException {
        JSONObject out;
        if (isFeedItem(v)) {
            String url = v.optString("url");
            String display = v.optString("display_url");
            if (display.contains("youtube.com")) {
                url = display;
            }
            JSONObject image = v.optJSONObject("large_image");
            JSONArray urls = image == null ? null : image.optJSONArray("url_list");
            JSONObject first = urls == null ? null : urls.optJSONObject(0);
            JSONObject video = v.optJSONObject("video");
            out = new JSONObject()
                    .put("id", String.valueOf(v.optLong("item_id")))
                    .put("title", v.optString("title"))
                    .put("videoType", url.contains(".mp4") || url.contains("youtube.com") ? "native" : "web")
                    .put("source", v.optString("source"))
                    .put("sourceUrl", display)
                    .put("desc", video == null ? "" : video.optString("description"))
                    .put("orderTime", v.optString("behot_time"))
                    .put("viewCount", v.optInt("view_count"))
                    .put("digCount", v.optInt("digg_count"))
                    .put("undigCount", v.optInt("bury_count"))
                    .put("shareCount", v.optInt("share_count"))
                    .put("commentCount", v.optInt("comment_count"))
                    .put("images", new JSONArray(first == null ? Collections.emptyList() : Arrays.asList(first.optString("url"))))
                    .put("videos", new JSONArray(Arrays.asList(url)))
                    .put("rules", new JSONArray());
        } else {
            out = new JSONObject(v.toString());
            out.remove("tags");
        }
        String id = out.optString("id");
        out.put("isFav", userList(favourites, user).contains(id));
        out.put("isDig", digs.containsKey(user) && digs.get(user).contains(id));
        out.put("isUnDig", undigs.containsKey(user) && undigs.get(user).contains(id));
        return out;
    }

    private static List<String> userList(Map<String, List<String>> map, String user) {
        return map.computeIfAbsent(user, u -> new CopyOnWriteArrayList<>());
    }

    private static List<String> strings(JSONArray arr) {
        List<String> list = new ArrayList<>();
        for (int i = 0; arr != null && i < arr.length(); i++) {
            list.add(arr.optString(i));
        }
        return list;
    }

    private static int compareTime(String a, String b) {
        try {
            return Long.compare(Long.parseLong(a.trim()), Long.parseLong(b.trim()));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    private static String value(Map<String, String> q, String key) {
        String v = q.get(key);
        return v == null ? "" : v;
    }

    private static int number(String s) {
        try {
            return Math.max(0, Integer.parseInt(s.trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Reply answer(int ret, String err, JSONObject payload) throws JSONException {
        return json(new JSONObject().put("ret", ret).put("err", err).put("payload", payload).toString());
    }

    private static Reply ok(JSONObject payload) throws JSONException {
        return answer(200, "", payload);
    }

    private static Reply notFound() throws JSONException {
        return answer(404, "not found", new JSONObject());
    }

    private static Reply json(String text) {
        return new Reply(200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** A 320x180 PNG of one colour taken from the name's hash. */
    private static byte[] png(String name) throws IOException {
        byte[] cached = images.get(name);
        if (cached == null) {
            BufferedImage img = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
            int rgb = (name.hashCode() * 0x9E3779B1) >>> 8;
            Arrays.fill(((DataBufferInt) img.getRaster().getDataBuffer()).getData(), rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            cached = out.toByteArray();
            images.put(name, cached);
        }
        return cached;
    }
}
