// Stand-in for the app's backend (hosts *.example, paths /voapod/rest/...), not the real server: answers are
// computed from data.txt and the request; subscriptions, likes and play counts live in memory while it runs.
// Run from the repo root: java stubs/server/StubServer.java [data.txt]
import com.sun.net.httpserver.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.*;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;
import java.util.stream.*;
import javax.imageio.ImageIO;
import javax.net.ssl.*;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
    static final String BASE = "https://api.example/voapod/rest/";
    static final String[] GROUPS = {"utube", "ted", "bbc", "voa", "cnn", "korean"};
    static final String[] GROUP_TITLES = {"YouTube", "TED", "BBC", "VOA", "CNN", "한국인을 위한"};
    static final int PAGE = 10, HOME = 6;
    record Feed(String id, String group, List<String> cats, String key, String title) {}
    record Ep(String id, String feed, String date, String media, String title, String sub) {}
    static List<Feed> feeds = new ArrayList<>();
    static List<Ep> eps = new ArrayList<>();
    static List<String[]> sites = new ArrayList<>(), papers = new ArrayList<>();
    static Map<String, Integer> plays = new ConcurrentHashMap<>();
    static Map<String, Set<String>> subs = new ConcurrentHashMap<>(), likes = new ConcurrentHashMap<>();
    static String newFrom;

    public static void main(String[] a) throws Exception {
        System.setProperty("java.awt.headless", "true");
        for (String l : Files.readAllLines(Paths.get(a.length > 0 ? a[0] : "stubs/server/data.txt"))) {
            String[] c = l.split("\\|");
            switch (c[0]) {
                case "F": feeds.add(new Feed(c[1], c[2], Arrays.asList(c[3].split(",")), c[4], c[5])); break;
                case "E": eps.add(new Ep(c[1], c[2], c[3], c[4], c[5], c[6])); break;
                case "S": sites.add(c); break;
                case "N": papers.add(c); break;
            }
        }
        eps.sort((x, y) -> y.date.compareTo(x.date));
        // "new" = within 7 days of the newest episode in the data
        newFrom = LocalDateTime.parse(eps.get(0).date.replace(' ', 'T')).minusDays(7).toString().replace('T', ' ');
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("target/stub/server.p12")) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        for (HttpServer s : new HttpServer[]{https, http}) {
            s.createContext("/voapod/rest/", StubServer::handle);
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
        }
        System.out.println("stub server ready");
    }

    static void handle(HttpExchange x) throws IOException {
        try {
            String p = x.getRequestURI().getPath().substring("/voapod/rest/".length());
            Map<String, String> q = params(x.getRequestURI().getRawQuery());
            if (p.startsWith("media/")) {
                media(x, p.substring(6));
                return;
            }
            if (p.startsWith("img/")) {
                send(x, 200, "image/png", png(p));
                return;
            }
            if (p.startsWith("site/")) {
                send(x, 200, "text/html; charset=utf-8", ("<html><body>" + p + "</body></html>").getBytes(UTF_8));
                return;
            }
            String ui = q.get("ui");
            Feed f;
            Object r = null;
            switch (p) {
                case "EPFeedList_new.php":
                    r = data(feeds.stream().filter(e -> e.group.equals(q.get("fg"))).map(StubServer::feedRow));
                    break;
                case "EPSiteListForEbase.php":
                    r = data(sites.stream().filter(s -> s[2].equals(q.get("lang"))).map(s -> obj("feed_id", Integer.parseInt(s[1]),
                            "feed_title", s[3], "feed_url", BASE + "site/" + s[1] + ".html", "thumbnail", BASE + "img/s" + s[1] + ".png")));
                    break;
                case "podenglish_newspapers.php":
                    r = data(papers.stream().map(n -> obj("_id", Integer.parseInt(n[1]), "title", n[3], "site_url", n[4],
                            "news_image_url", BASE + "img/n" + n[1] + ".png", "link_type", n[2])));
                    break;
                case "sunpod/SPFeedSearch.php":
                    String k = q.getOrDefault("key", "");
                    boolean cat = "GBN_CAT".equals(q.get("gbn"));
                    r = feeds.stream().filter(e -> cat ? e.cats.contains(k) : has(e.title, k)).map(e -> info(e, ui)).collect(Collectors.toList());
                    break;
                case "sunpod/EPEpisodeListPage.php":
                    String start = q.getOrDefault("startDate", "999999999");
                    r = data(epsOf(feed(q.get("feed_key"))).filter(e -> e.date.compareTo(start) < 0).limit(PAGE).map(StubServer::epRow));
                    break;
                case "EPEpisodeSearch.php":
                    String w = q.getOrDefault("k", "");
                    r = data(epsOf(feed(q.get("fk"))).filter(e -> has(e.title, w) || has(e.sub, w)).map(StubServer::epRow));
                    break;
                case "EPJob.php":
                case "sunpod/EPJob.php":
                    r = job(q.getOrDefault("job_id", ""), q.getOrDefault("ep_id", ""), ui);
                    break;
                case "sunpod/feedInfo.php":
                    f = feed(q.get("fi"));
                    r = f == null ? List.of() : List.of(info(f, ui));
                    break;
                case "sunpod/regSubscribe.php":
                    f = feed(q.get("fi"));
                    if (f != null && "Y".equals(q.get("sy"))) set(subs, ui).add(f.id);
                    else if (f != null) set(subs, ui).remove(f.id);
                    r = ok(f != null);
                    break;
                case "sunpod/EPNewEpisodeListKo.php":
                    r = home(ui);
                    break;
            }
            if (r == null) send(x, 404, "text/plain", "not found".getBytes(UTF_8));
            else send(x, 200, "application/json; charset=utf-8", json(r).getBytes(UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(x, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        }
    }

    static Object job(String job, String id, String ui) {
        boolean known = eps.stream().anyMatch(e -> e.id.equals(id));
        switch (job) {
            case "apc":
            case "searchCntPlus":
                if (known) plays.merge(id, 1, Integer::sum);
                return ok(known);
            case "getEpInfo":
                return eps.stream().filter(e -> e.id.equals(id))
                        .map(e -> obj("epId", e.id, "epTitle", e.title, "like_yn", yn(likes, ui, id))).collect(Collectors.toList());
            case "regLike":
                if (known) set(likes, ui).add(id);
                return ok(known);
            case "removeLike":
                return ok(set(likes, ui).remove(id));
        }
        return null;
    }

    static List<Object> home(String ui) {
        List<Object> r = new ArrayList<>();
        Set<String> mine = subs.getOrDefault(String.valueOf(ui), Set.of());
        if (!"--".equals(ui) && !mine.isEmpty()) {
            r.add(section("SUBSCRIBED", "구독", feeds.stream().filter(e -> mine.contains(e.id)).collect(Collectors.toList())));
        }
        for (int i = 0; i < GROUPS.length; i++) {
            String g = GROUPS[i];
            r.add(section(g, GROUP_TITLES[i], feeds.stream().filter(e -> e.group.equals(g)).collect(Collectors.toList())));
        }
        r.add(obj("secId", "FEEDS", "secTitle", "Feeds", "secSubTitle", "", "secImg", BASE + "img/g_feeds.png", "feedKey", "NOMORE_FEEDS",
                "epData", feeds.stream().map(e -> obj("_id", e.id, "a_title", e.title, "a_date", "TYPE_FEED", "a_mp3_url", "",
                        "a_thumbnail_image", BASE + "img/f" + e.id + ".png", "a_script_yn", "N", "a_script_url", "",
                        "pg_id", e.id, "pg_name", e.title)).collect(Collectors.toList())));
        return r;
    }

    // A section made of one feed opens that feed from "more"; one of several feeds hides "more".
    static Map<String, Object> section(String id, String title, List<Feed> fs) {
        Feed one = fs.size() == 1 ? fs.get(0) : null;
        List<Object> tiles = eps.stream().filter(e -> fs.stream().anyMatch(f -> f.id.equals(e.feed))).limit(HOME)
                .map(e -> obj("_id", e.id, "a_title", e.title, "a_date", e.date, "a_mp3_url", url(e),
                        "a_thumbnail_image", BASE + "img/e" + e.id + ".png", "a_script_yn", "N", "a_script_url", "",
                        "pg_id", (youtube(e) ? "UTUBE_" : "") + e.feed, "pg_name", feed(e.feed).title)).collect(Collectors.toList());
        return obj("secId", one != null ? one.id : id, "secTitle", title, "secSubTitle", one != null ? "" : fs.size() + " feeds",
                "secImg", BASE + "img/" + (one != null ? "f" + one.id : "g_" + id) + ".png",
                "feedKey", one != null ? one.key : "NOMORE_" + id, "epData", tiles);
    }

    static Map<String, Object> feedRow(Feed f) {
        List<Ep> l = epsOf(f).collect(Collectors.toList());
        return obj("feed_id", Integer.parseInt(f.id), "feed_title", f.title, "feed_key", f.key, "thumbnail", BASE + "img/f" + f.id + ".png",
                "feed_cnt", l.size(), "feed_new_cnt", l.stream().filter(e -> e.date.compareTo(newFrom) >= 0).count(),
                "lately_feed_title", l.isEmpty() ? "" : l.get(0).title);
    }

    static Map<String, Object> epRow(Ep e) {
        return obj("_id", Integer.parseInt(e.id), "a_title", e.title, "a_subtitle", e.sub, "a_mp3_url", url(e), "a_script_url", "",
                "article_url", BASE + "site/e" + e.id + ".html", "a_date", e.date, "etc1", String.format("03:%02d", Integer.parseInt(e.id) % 60),
                "searchCnt", plays.getOrDefault(e.id, 0), "exp_cnt", 0, "subtitle_use_yn", "N", "media_type", e.media,
                "a_thumbnail_image", BASE + "img/e" + e.id + ".png");
    }

    static Map<String, Object> info(Feed f, String ui) {
        return obj("feedId", f.id, "feedTitle", f.title, "thumbnail", BASE + "img/f" + f.id + ".png", "sub_yn", yn(subs, ui, f.id));
    }

    static boolean youtube(Ep e) {
        return feed(e.feed).group.equals("utube");
    }

    // YouTube episodes carry an 11-character video id; the rest a file served under media/
    static String url(Ep e) {
        if (youtube(e)) return String.format("stubVid%04d", Integer.parseInt(e.id));
        return BASE + "media/ep" + e.id + (e.media.equals("video") ? ".mp4" : e.media.equals("PDF") ? ".pdf" : ".mp3");
    }

    static void media(HttpExchange x, String name) throws IOException {
        Ep e = eps.stream().filter(p -> !youtube(p) && url(p).equals(BASE + "media/" + name)).findFirst().orElse(null);
        if (e == null) {
            send(x, 404, "text/plain", "not found".getBytes(UTF_8));
            return;
        }
        // Media bodies are a computed byte pattern, 4000 plus the episode id bytes long (episode 7
        // gives 4007 bytes). They are sent as audio/mpeg, video/mp4 or application/pdf according
        // to the name's ending. Unlike real media files they cannot be decoded; they can only be
        // downloaded or read by range.
        int n = 4000 + Integer.parseInt(e.id);
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) b[i] = (byte) (i * 31 + n);
        String type = name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".pdf") ? "application/pdf" : "audio/mpeg";
        x.getResponseHeaders().set("Accept-Ranges", "bytes");
        Matcher m = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(x.getRequestHeaders().getFirst("Range")));
        if (!m.matches()) {
            send(x, 200, type, b);
            return;
        }
        long from = Long.parseLong(m.group(1)), to = m.group(2).isEmpty() ? n - 1 : Math.min(n - 1, Long.parseLong(m.group(2)));
        if (from > to) {
            x.getResponseHeaders().set("Content-Range", "bytes */" + n);
            send(x, 416, type, new byte[0]);
            return;
        }
        x.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + n);
        send(x, 206, type, Arrays.copyOfRange(b, (int) from, (int) to + 1));
    }

    static byte[] png(String name) throws IOException {
        // Every image is a 16 by 16 PNG filled with one colour taken from the low 24 bits of the
        // path's hash, so a given path always gets the same plain square rather than a real
        // picture.
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 256; i++) img.setRGB(i % 16, i / 16, name.hashCode() & 0xffffff);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        ImageIO.write(img, "png", o);
        return o.toByteArray();
    }

    static Feed feed(String idOrKey) {
        return feeds.stream().filter(f -> f.id.equals(idOrKey) || f.key.equals(idOrKey)).findFirst().orElse(null);
    }

    static Stream<Ep> epsOf(Feed f) {
        return eps.stream().filter(e -> f != null && e.feed.equals(f.id));
    }

    static boolean has(String s, String k) {
        return s.toLowerCase().contains(k.toLowerCase());
    }

    static Set<String> set(Map<String, Set<String>> m, String ui) {
        return m.computeIfAbsent(String.valueOf(ui), u -> ConcurrentHashMap.newKeySet());
    }

    static String yn(Map<String, Set<String>> m, String ui, String id) {
        return m.getOrDefault(String.valueOf(ui), Set.of()).contains(id) ? "Y" : "N";
    }

    static Map<String, Object> ok(boolean y) {
        return obj("isSuccess", y ? "Y" : "N", "rtnCode", 0, "msg", "");
    }

    static Map<String, Object> data(Stream<?> s) {
        return obj("data", s.collect(Collectors.toList()));
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String json(Object v) {
        if (v instanceof Map) return ((Map<?, ?>) v).entrySet().stream().map(e -> json(e.getKey()) + ":" + json(e.getValue()))
                .collect(Collectors.joining(",", "{", "}"));
        if (v instanceof Collection) return ((Collection<?>) v).stream().map(StubServer::json).collect(Collectors.joining(",", "[", "]"));
        if (v instanceof Number) return v.toString();
        StringBuilder s = new StringBuilder("\"");
        for (char c : String.valueOf(v).toCharArray())
            s.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        return s.append('"').toString();
    }

    static Map<String, String> params(String s) {
        Map<String, String> m = new HashMap<>();
        if (s != null && !s.isEmpty()) for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
        return m;
    }

    static void send(HttpExchange x, int code, String type, byte[] b) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        try (OutputStream o = x.getResponseBody()) {
            o.write(b);
        }
    }
}
