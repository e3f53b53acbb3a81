package com.dorvevo.stub;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static com.dorvevo.stub.StubData.list;
import static com.dorvevo.stub.StubData.map;
import static com.dorvevo.stub.StubData.maps;
import static com.dorvevo.stub.StubData.num;
import static com.dorvevo.stub.StubData.str;
import static com.dorvevo.stub.StubData.strings;

/**
 * A small stand-in for the app's backend. It answers the app's requests on
 * {@code /service/api.do?ac=...} (and {@code /api.do}), the statistics upload ({@code qt=40006}),
 * the address probe (the data's ckurl), the download report, WeChat's two OAuth endpoints, and
 * serves the files and pages its replies point at and the user statement (/statementApp). Every
 * reply is computed from the data file and the state kept here (users, sessions, tourists,
 * follows, feedback, reports, logs).
 * It also starts the two platforms' chat (danmaku) servers, {@link DanmakuServer}, on its address.
 * <p>
 * The user is read from the {@code clientparams} header: URL-encoded Base64 of
 * DES/ECB/PKCS5Padding over "sessionid=..&ts=..&...&userid=..&uid=..", keyed with the bytes of the
 * system property {@code live.des.key} (default {@value #DEFAULT_DES_KEY}).
 * <p>
 * Start: {@code java com.dorvevo.stub.StubServer <data.json> [port] [httpsPort]}.
 */
public class StubServer {
    public static final String DEFAULT_DES_KEY = "L1veK3y8";
    /** The code the app treats as an expired session. */
    public static final int CODE_SESSION_EXPIRED = 40;

    private final StubData data;
    private final int port;
    private final int httpsPort;
    private final String desKey;
    private HttpServer http;
    private HttpsServer https;
    private DanmakuServer danmaku;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private boolean verbose;
    private final Random random = new Random();
    private final SecureRandom secureRandom = new SecureRandom();

    // ---- state ----
    private final Map<String, User> usersByAccount = new HashMap<String, User>();
    private final Map<String, User> usersByUid = new HashMap<String, User>();
    private final Map<String, Session> sessions = new HashMap<String, Session>();
    private final Map<String, Tourist> touristsByUid = new HashMap<String, Tourist>();
    private final Map<String, Tourist> touristsByDevice = new HashMap<String, Tourist>();
    /** identity key ("u:uid" or "t:touristUid") to followed anchor ids, in follow order. */
    private final Map<String, Set<String>> follows = new HashMap<String, Set<String>>();
    private final Map<String, List<Map<String, String>>> records = new LinkedHashMap<String, List<Map<String, String>>>();
    private final Map<String, String> wechatTokens = new HashMap<String, String>();
    private int nextUid = 10001;
    private volatile int maxPageSize = Integer.MAX_VALUE;
    private int nextGuid = 1;

    static class User {
        String uid, account, openid, nick, icon;
    }

    static class Session {
        String id;
        User user;
        long expiresAt;
    }

    static class Tourist {
        int guid;
        String uid, nick;
    }

    /** One API call: its parameters, headers and the caller read from clientparams. */
    class Call {
        final Map<String, String> params;
        final Headers headers;
        final String base;
        final Map<String, String> client;
        User user;
        String touristUid = "";
        boolean expired;

        Call(Map<String, String> params, Headers headers) {
            this.params = params;
            this.headers = headers;
            String host = headers.getFirst("Host");
            this.base = "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + getPort() : host);
            this.client = readClientParams(headers.getFirst("clientparams"), desKey);
            String sid = value(client.get("sessionid"));
            if (!sid.isEmpty()) {
                Session session = sessions.get(sid);
                if (session == null || session.expiresAt < System.currentTimeMillis()) expired = true;
                else user = session.user;
            }
            touristUid = value(client.get("uid"));
            // a tourist whose id has not reached the app yet is known by its device
            Tourist t = touristUid.isEmpty() ? touristsByDevice.get(device()) : null;
            if (t != null) touristUid = t.uid;
        }

        /** A field the app posts in the form body (also taken from a header of that name). */
        String field(String name) {
            return params.containsKey(name) ? p(name) : decoded(headers.getFirst(name));
        }

        String device() {
            String device = value(client.get("useruuid"));
            return device.isEmpty() ? value(client.get("device")) : device;
        }

        String p(String name) {
            return value(params.get(name));
        }

        int i(String name, int def) {
            try {
                return Integer.parseInt(p(name).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The follow-state key of the caller, or null without user or tourist id. */
        String identity() {
            if (user != null) return "u:" + user.uid;
            return touristUid.isEmpty() ? null : "t:" + touristUid;
        }

        Set<String> followed() {
            String id = identity();
            Set<String> set = id == null ? null : follows.get(id);
            return set == null ? Collections.<String>emptySet() : set;
        }
    }

    public StubServer(File dataFile) throws IOException {
        this(dataFile, 80);
    }

    public StubServer(File dataFile, int port) throws IOException {
        this(dataFile, port, 443);
    }

    /**
     * @param port      HTTP port on the loopback address that the hosts file gives app.example
     *                  (0 picks a free one)
     * @param httpsPort HTTPS port for the WeChat stand-in (0 picks a free one, negative: none)
     */
    public StubServer(File dataFile, int port, int httpsPort) throws IOException {
        this.data = new StubData(dataFile);
        this.port = port;
        this.httpsPort = httpsPort;
        this.desKey = System.getProperty("live.des.key", DEFAULT_DES_KEY);
    }

    public void start() throws IOException {
        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        };
        // The address app.example resolves to through the hosts file (-Djdk.net.hosts.file).
        InetAddress address = InetAddress.getByName("app.example");
        if (!address.isLoopbackAddress()) {
            address = InetAddress.getLoopbackAddress();
        }
        http = HttpServer.create(new InetSocketAddress(address, port), 50);
        http.createContext("/", handler);
        http.setExecutor(executor);
        http.start();
        // the two platforms' chat servers, on the same address (their hosts are in the hosts file)
        danmaku = new DanmakuServer(data);
        danmaku.start(http);
        if (httpsPort >= 0) {
            try {
                https = HttpsServer.create(new InetSocketAddress(address, httpsPort), 50);
                https.setHttpsConfigurator(new HttpsConfigurator(selfSignedContext()));
                https.createContext("/", handler);
                https.setExecutor(executor);
                https.start();
            } catch (Exception e) {
                System.err.println("stub: no HTTPS on port " + httpsPort + ": " + e);
                https = null;
            }
        }
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
        if (danmaku != null) danmaku.stop();
        executor.shutdown();
    }

    public int getPort() {
        return http != null ? http.getAddress().getPort() : port;
    }

    public int getHttpsPort() {
        return https != null ? https.getAddress().getPort() : -1;
    }

    public String getBaseUrl() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + getPort();
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    /** Caps the page size of paged lists, as a server that serves fewer items than asked (tests). */
    public void setMaxPageSize(int maxPageSize) {
        this.maxPageSize = maxPageSize;
    }

    public StubData getData() {
        return data;
    }

    /** The chat (danmaku) servers of providers 13 and 16: send lines, read who connected. */
    public DanmakuServer getDanmaku() {
        return danmaku;
    }

    // ---- state for tests ----

    /** Kept records by kind: feedbackAdd, informAdd, anchorPlayLog, anchorShareLog, stats, downloadSuccess, downloadReport. */
    public synchronized List<Map<String, String>> getRecords(String kind) {
        List<Map<String, String>> list = records.get(kind);
        return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<Map<String, String>>(list);
    }

    public List<Map<String, String>> getFeedback() {
        return getRecords("feedbackAdd");
    }

    public List<Map<String, String>> getReports() {
        return getRecords("informAdd");
    }

    /** Anchor ids followed by a user id or tourist uid. */
    public synchronized List<String> getFollows(String uidOrTouristUid) {
        Set<String> set = follows.get(usersByUid.containsKey(uidOrTouristUid) ? "u:" + uidOrTouristUid : "t:" + uidOrTouristUid);
        return set == null ? new ArrayList<String>() : new ArrayList<String>(set);
    }

    /** Ends a session so that its next request answers code 40. */
    public synchronized void expireSession(String sessionId) {
        sessions.remove(sessionId);
    }

    public synchronized void expireAllSessions() {
        sessions.clear();
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = parseQuery(ex.getRequestURI().getRawQuery());
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) params.putAll(parseQuery(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
            Object reply;
            if (path.equals("/service/api.do") || path.equals("/api.do")) {
                synchronized (this) {
                    reply = api(new Call(params, ex.getRequestHeaders()));
                }
            } else if (path.startsWith("/sns/")) {
                synchronized (this) {
                    reply = wechat(path, params, ex.getRequestHeaders());
                }
            } else if (path.equals("/service/report.do")) {
                synchronized (this) {
                    record("downloadReport", "id", value(params.get("id")), "sign", value(params.get("sign")),
                            "partial", value(ex.getRequestHeaders().getFirst("partial")),
                            "ts", value(ex.getRequestHeaders().getFirst("ts")), "isretry", value(ex.getRequestHeaders().getFirst("isretry")));
                }
                reply = ok(null);
            } else if (isProbe(path)) {
                reply = ok(null);
            } else if (path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
                return;
            } else {
                String html = page(sharePath(path, params), "http://" + value(ex.getRequestHeaders().getFirst("Host")));
                if (html == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            String body = Json.write(reply);
            if (verbose) System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + (body.length() > 160 ? body.substring(0, 160) + "..." : body));
            send(ex, 200, "application/json;charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    // ---- API ----

    private Object api(Call c) {
        String ac = c.p("ac");
        if (ac.isEmpty() && "40006".equals(c.p("qt"))) return stats(c);
        // the history sync sends only ids=[..] (its builder overwrites the ac)
        if (ac.isEmpty() && c.params.containsKey("ids")) ac = "anchorlist";
        if (c.expired && !ac.equals("userLogin") && !ac.equals("touristUserinfo")) {
            return fail(CODE_SESSION_EXPIRED, "session expired");
        }
        switch (ac) {
            case "serverDomainIpList": return serverDomainIpList();
            case "clientUpdate": return clientUpdate(c);
            case "patchInfo": return patchInfo(c);
            case "commitClientDownloadSuccessRecord":
                record("downloadSuccess", "id", c.p("id"));
                return ok(null);
            case "siteInfo": return siteInfo();
            case "featuredList": return featuredList(c);
            case "cateAnchorRandomList": // a category when named, else the column
                return randomList(c, filter(c, isEmpty(c.p("id")) ? c.i("column", 0) : 0, c.p("id"), null, null, false));
            case "anchorRandomList": return randomList(c, filter(c, 0, null, null, null, true));
            case "cateAnchorList": return cateAnchorList(c);
            case "catTagList": return catTagList(c);
            case "cateAdvList": return cateAdvList(c);
            case "advSpaceList": return advSpaceList(c);
            case "anchorlist": return c.params.containsKey("ids") && !c.params.containsKey("sourceid") ? anchorsByIds(c) : anchorlist(c);
            case "lpCateList": return lpCateList(c);
            case "liveplatformInfo": return liveplatformInfo(c);
            case "tagAnchorList": return tagAnchorList(c);
            case "topicAnchorList": return topicAnchorList(c);
            case "topicList": return topicList(c);
            case "starAnchorList": return starAnchorList(c);
            case "rankAnchorList": return rankAnchorList(c);
            case "filmAnchorList": return paged(c, channels(c, sortBy(filter(c, data.config("filmColumn", 3), null, null, null, false), "online"), "film"));
            case "varitetyShowList": return varietyShowList(c);
            case "liveJoinList": return liveJoinList(c);
            case "joinImageList": return joinImageList(c);
            case "videoList": return paged(c, replays(c, data.videos, "video"));
            case "videoTopicDetailList": return videoTopicDetailList(c);
            case "anchorVideoList": return anchorVideoList(c);
            case "articleInfo": return articleInfo(c);
            case "activityInfo": return activityInfo(c);
            case "informationList": return ok(filters());
            case "anchorInfoCnt": return ok(byInfo(c).size());
            case "anchorInfoList": return paged(c, channels(c, byInfo(c), "filter"));
            case "hotWordList": return hotWordList();
            case "assoWordList": return assoWordList(c);
            case "searchAnchorGroupList": return searchAnchorGroupList(c);
            case "searchAnchorList": return searchAnchorList(c);
            case "anchorInfo": return anchorInfo(c);
            case "anchorPlay": return anchorPlay(c);
            case "anchorPlayLog":
                record("anchorPlayLog", "id", c.p("id"), "starttime", c.p("starttime"), "endtime", c.p("endtime"), "user", value(c.identity()));
                return ok(null);
            case "anchorShareLog":
                record("anchorShareLog", "id", c.p("id"), "sharemed", c.p("sharemed"), "user", value(c.identity()));
                return ok(null);
            case "focusAdd": return focus(c, true);
            case "focusDel": return focus(c, false);
            case "myAnchorList": return myAnchorList(c);
            case "myAnchorCnt": return ok(c.followed().size());
            case "touristUserinfo": return touristUserinfo(c);
            case "userLogin": return userLogin(c);
            case "feedbackAdd":
                if (c.p("content").trim().isEmpty()) return fail(1, "content is empty");
                record("feedbackAdd", "content", c.p("content"), "contact", c.p("contact"), "user", value(c.identity()));
                return ok(null);
            case "informAdd":
                if (data.anchor(c.p("id")) == null) return fail(1, "no such anchor");
                record("informAdd", "id", c.p("id"), "name", c.p("name"), "type", c.p("type"), "user", value(c.identity()));
                return ok(null);
            case "subscribeList": return subscribeList(c);
            default: return fail(1, "unknown action: " + ac);
        }
    }

    private Map<String, Object> stats(Call c) {
        String text = c.p("text");
        Object json;
        try {
            json = Json.parse(text);
        } catch (IllegalArgumentException e) {
            return fail(1, "text is not JSON");
        }
        if (!(json instanceof Map)) return fail(1, "text is not a JSON object");
        @SuppressWarnings("unchecked") Map<String, Object> log = (Map<String, Object>) json;
        record("stats", "logtype", str(log, "logtype"), "count", String.valueOf(list(log, "loglist").size()), "text", text);
        return ok(null);
    }

    private Map<String, Object> serverDomainIpList() {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> a : data.addresses) {
            List<Object> address = new ArrayList<Object>();
            for (Map<String, Object> ip : maps(a, "address")) {
                address.add(obj("ip", str(ip, "ip"), "bindhost", "true".equals(str(ip, "bindhost")), "nice", num(ip, "nice", 0)));
            }
            out.add(obj("domain", str(a, "domain"), "ckurl", str(a, "ckurl"), "address", address));
        }
        return ok(out);
    }

    private boolean isProbe(String path) {
        for (Map<String, Object> a : data.addresses) {
            String ckurl = str(a, "ckurl");
            int q = ckurl.indexOf('?');
            if (!ckurl.isEmpty() && path.equals(q < 0 ? ckurl : ckurl.substring(0, q))) return true;
        }
        return false;
    }

    private Map<String, Object> clientUpdate(Call c) {
        Map<String, Object> u = data.update;
        if (u == null) return ok(null);
        int installed = parseInt(c.headers.getFirst("clientvcode"), 0);
        // no update for a client that already is this version (by version code or by APK md5)
        if (installed >= num(u, "vcode", 0) || str(u, "md5").equalsIgnoreCase(c.p("md5"))) return ok(null);
        return ok(obj("id", str(u, "id"), "version", str(u, "version"), "vcode", num(u, "vcode", 0), "name", str(u, "name"),
                "pname", str(u, "pname"), "size", (data.file(str(u, "path")).length + 1023) / 1024, // in KB
                "rurl", "/service/report.do?id=" + str(u, "id"), "durl", c.base + "/files/" + str(u, "path"),
                "md5", str(u, "md5"), "createtime", str(u, "createtime"), "content", str(u, "content")));
    }

    private Map<String, Object> patchInfo(Call c) {
        int installed = parseInt(c.headers.getFirst("clientvcode"), 0);
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> p : data.patches) {
            // a patch names the client version it applies to (0: any)
            int forVcode = num(p, "vcode", 0);
            if (forVcode != 0 && installed != 0 && forVcode != installed) continue;
            out.add(obj("id", str(p, "id"), "name", str(p, "name"), "type", num(p, "type", 1), "md5", str(p, "md5"),
                    "url", c.base + "/files/" + str(p, "path"), "version", num(p, "version", 1), "size", data.file(str(p, "path")).length));
        }
        return ok(out);
    }

    private Map<String, Object> siteInfo() {
        int living = 0;
        for (Map<String, Object> a : data.anchors) if (isLive(a)) living++;
        return ok(obj("anchorcount", data.anchors.size(), "livingcount", living));
    }

    // ---- featured page ----

    private Map<String, Object> featuredList(Call c) {
        List<String> ids = ids(c.p("ids"));
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> s : maps(data.featured, c.p("column"))) {
            int type = num(s, "viewtype", 0);
            String from = "feature" + c.p("column");
            if (type == 26 && s.containsKey("perCategory")) {
                // one section per category the client names (its local and recently clicked ones)
                List<String> cats = ids.isEmpty() ? strings(s, "perCategory") : ids;
                for (String id : cats) {
                    Map<String, Object> cat = data.category(id);
                    if (cat == null) continue;
                    List<Map<String, Object>> anchors = limit(sortBy(filter(c, 0, id, null, null, false), "online"), num(s, "limit", 4));
                    if (anchors.isEmpty()) continue;
                    out.add(obj("viewtype", 26, "id", id, "name", str(cat, "name"), "icon", img(c, imageName(cat, "cat_" + id)),
                            "itemdata", channels(c, anchors, from)));
                }
                continue;
            }
            Map<String, Object> item = obj("viewtype", type);
            if (s.containsKey("name")) item.put("name", str(s, "name"));
            if (s.containsKey("icon")) item.put("icon", img(c, str(s, "icon")));
            switch (type) {
                case 1:
                case 21:
                    item.put("itemdata", categoryGrid(c, s, type == 21 ? ids : Collections.<String>emptyList(), from));
                    break;
                case 2:
                    item.put("itemdata", platformList(c, from));
                    break;
                case 3:
                    item.put("itemdata", tagList(c, filterTags(num(s, "column", 0), null), num(s, "limit", 12), from));
                    break;
                case 4:
                    item.put("itemdata", banners(c, maps(s, "banners"), from));
                    break;
                case 6: {
                    Map<String, Object> topic = data.topic(str(s, "topic"));
                    if (topic == null) continue;
                    item.put("id", (long) num(topic, "id", 0));
                    item.put("name", str(topic, "name"));
                    item.put("icon", img(c, imageName(topic, "topic_" + str(topic, "id"))));
                    item.put("itemdata", channels(c, limit(topicAnchors(topic), num(s, "limit", 6)), from));
                    break;
                }
                case 9:
                    item.put("itemdata", replays(c, limit(data.videos, num(s, "limit", 4)), from));
                    break;
                case 5:
                case 10:
                case 25:
                case 27:
                    item.put("itemdata", channels(c, select(c, map(s, "select")), from));
                    break;
                default:
                    continue;
            }
            out.add(item);
        }
        return ok(out);
    }

    /** Categories of a column as grid items; the ids the client names come first, in its order. */
    private List<Object> categoryGrid(Call c, Map<String, Object> section, List<String> first, String from) {
        int column = num(section, "column", 0);
        List<Map<String, Object>> cats = new ArrayList<Map<String, Object>>();
        for (String id : first) {
            Map<String, Object> cat = data.category(id);
            if (cat != null && (column == 0 || num(cat, "column", 0) == column) && !cats.contains(cat)) cats.add(cat);
        }
        for (Map<String, Object> cat : data.categories) {
            if ((column == 0 || num(cat, "column", 0) == column) && !cats.contains(cat)) cats.add(cat);
        }
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> cat : cats) {
            out.add(obj("id", str(cat, "id"), "name", str(cat, "name"), "recordparams", rp(from, out.size()),
                    "icon", img(c, imageName(cat, "cat_" + str(cat, "id")))));
        }
        return out;
    }

    private List<Object> banners(Call c, List<Map<String, Object>> banners, String from) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> b : banners) {
            String url = str(b, "url");
            if (url.startsWith("/")) url = c.base + url;
            out.add(obj("id", str(b, "id"), "busid", str(b, "busid"), "bustype", num(b, "bustype", 1),
                    "descrip", str(b, "descrip"), "opentype", num(b, "opentype", 0), "title", str(b, "title"), "url", url,
                    "recordparams", rp(from, out.size()), "image", img(c, imageName(b, "banner_" + str(b, "id")))));
        }
        return out;
    }

    /** A featured section's anchor selection: {live, column, category, platform, tag, topic, star, sort, limit}. */
    private List<Map<String, Object>> select(Call c, Map<String, Object> sel) {
        if (sel == null) sel = new HashMap<String, Object>();
        List<Map<String, Object>> list;
        if (sel.containsKey("topic")) {
            Map<String, Object> topic = data.topic(str(sel, "topic"));
            list = topic == null ? new ArrayList<Map<String, Object>>() : topicAnchors(topic);
        } else {
            list = filter(c, num(sel, "column", 0), str(sel, "category"), str(sel, "platform"), str(sel, "tag"), num(sel, "live", 0) == 1);
        }
        if (num(sel, "star", 0) == 1) {
            List<Map<String, Object>> stars = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> a : list) if (num(a, "star", 0) == 1) stars.add(a);
            list = stars;
        }
        String sort = str(sel, "sort");
        if (sort.equals("random")) {
            list = new ArrayList<Map<String, Object>>(list);
            Collections.shuffle(list, random);
        } else {
            list = sortBy(list, sort.isEmpty() ? "online" : sort);
        }
        return limit(list, num(sel, "limit", 6));
    }

    // ---- anchor lists ----

    /** Anchors by column (0: any), category, platform, tag (null or empty: any), live only. */
    private List<Map<String, Object>> filter(Call c, int column, String category, String platform, String tag, boolean liveOnly) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> a : data.anchors) {
            if (column != 0 && data.columnOf(a) != column) continue;
            if (!isEmpty(category) && !category.equals(str(a, "category"))) continue;
            if (!isEmpty(platform)) {
                Map<String, Object> p = data.platformOf(a);
                if (p == null || !(platform.equals(str(p, "id")) || platform.equals(str(p, "code")))) continue;
            }
            if (!isEmpty(tag) && !strings(a, "tags").contains(tag)) continue;
            if (liveOnly && !isLive(a)) continue;
            out.add(a);
        }
        return out;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty() || s.equals("0") || s.equals("null");
    }

    private Map<String, Object> randomList(Call c, List<Map<String, Object>> pool) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>(pool);
        Collections.shuffle(list, random);
        return ok(channels(c, limit(list, data.config("randomSize", 6)), "random"));
    }

    private Map<String, Object> cateAnchorList(Call c) {
        if (data.category(c.p("id")) == null) return fail(1, "no such category");
        return paged(c, channels(c, sortBy(filter(c, 0, c.p("id"), null, c.p("tid"), false), "online"), "cate"));
    }

    private Map<String, Object> catTagList(Call c) {
        if (data.category(c.p("id")) == null) return fail(1, "no such category");
        return ok(tagList(c, filterTags(0, c.p("id")), Integer.MAX_VALUE, "cattag"));
    }

    private Map<String, Object> cateAdvList(Call c) {
        Map<String, Object> space = data.advSpace(c.p("spaceid"));
        // a section's "more" sends the section id: a topic (type 6) or a category (type 26)
        if (space == null && data.topic(c.p("spaceid")) != null) space = obj("id", c.p("spaceid"), "anchors", data.topic(c.p("spaceid")).get("anchors"));
        if (space == null && data.category(c.p("spaceid")) != null) space = obj("id", c.p("spaceid"), "catid", c.p("spaceid"));
        if (space == null) return fail(1, "no such advert space");
        return paged(c, channels(c, advAnchors(c, space), "adv" + str(space, "id")));
    }

    private List<Map<String, Object>> advAnchors(Call c, Map<String, Object> space) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (String id : strings(space, "anchors")) {
            Map<String, Object> a = data.anchor(id);
            if (a != null) out.add(a);
        }
        if (out.isEmpty()) out = sortBy(filter(c, 0, str(space, "catid"), null, null, false), "online");
        return out;
    }

    private Map<String, Object> advSpaceList(Call c) {
        int column = c.i("column", 0);
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> s : data.advSpaces) {
            if (column != 0 && num(s, "column", 0) != column) continue;
            Map<String, Object> icon = img(c, imageName(s, "adv_" + str(s, "id")));
            out.add(obj("id", str(s, "id"), "catid", str(s, "catid"), "name", str(s, "name"), "icon", icon.get("level1")));
        }
        return ok(out);
    }

    private Map<String, Object> anchorlist(Call c) {
        if (!isEmpty(c.p("sourceid")) && data.platform(c.p("sourceid")) == null) return fail(1, "no such platform");
        return paged(c, channels(c, sortBy(filter(c, 0, c.p("cid"), c.p("sourceid"), null, false), "online"), "plat"));
    }

    private Map<String, Object> anchorsByIds(Call c) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (String id : ids(c.p("ids"))) {
            Map<String, Object> a = data.anchor(id);
            if (a != null) list.add(a);
        }
        return ok(channels(c, list, "history"));
    }

    private Map<String, Object> lpCateList(Call c) {
        Map<String, Object> p = data.platform(c.p("id"));
        if (p == null) return fail(1, "no such platform");
        List<Object> show = new ArrayList<Object>(), game = new ArrayList<Object>();
        for (Map<String, Object> cat : data.categories) {
            if (filter(c, 0, str(cat, "id"), str(p, "id"), null, false).isEmpty()) continue;
            Map<String, Object> item = obj("id", str(cat, "id"), "name", str(cat, "name"));
            if (num(cat, "column", 0) == 2) game.add(item);
            else show.add(item);
        }
        return ok(obj("show", show, "game", game));
    }

    private Map<String, Object> liveplatformInfo(Call c) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> p : data.platforms) {
            if (c.p("id").equals(str(p, "id")) || c.p("id").equals(str(p, "code"))) out.add(platform(c, p, "platinfo", out.size()));
        }
        return paged(c, out);
    }

    private Map<String, Object> tagAnchorList(Call c) {
        int column = c.i("column", 0);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (String tag : ids(c.p("ids"))) {
            for (Map<String, Object> a : filter(c, 0, null, null, tag, false)) {
                if ((column == 0 || data.columnOf(a) == column) && !list.contains(a)) list.add(a);
            }
        }
        return paged(c, channels(c, sortBy(list, "online"), "tag"));
    }

    private Map<String, Object> topicAnchorList(Call c) {
        Map<String, Object> topic = data.topic(c.p("id"));
        if (topic == null) return fail(1, "no such topic");
        return paged(c, channels(c, topicAnchors(topic), "topic" + str(topic, "id")));
    }

    private List<Map<String, Object>> topicAnchors(Map<String, Object> topic) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (String id : strings(topic, "anchors")) {
            Map<String, Object> a = data.anchor(id);
            if (a != null) list.add(a);
        }
        return list;
    }

    private Map<String, Object> topicList(Call c) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> t : data.topics) {
            if (!c.p("id").isEmpty() && !c.p("id").equals(str(t, "id"))) continue;
            out.add(obj("id", str(t, "id"), "name", str(t, "name"), "image", img(c, imageName(t, "topic_" + str(t, "id")))));
        }
        return paged(c, out);
    }

    private Map<String, Object> starAnchorList(Call c) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> a : filter(c, 0, c.p("cid"), null, null, false)) if (num(a, "star", 0) == 1) list.add(a);
        return paged(c, channels(c, sortBy(list, "fans"), "star"));
    }

    /** Ranking of a column (and category), sorted by spaceid: 2 by fans, 6 (newest) the anchors listed last first, otherwise by online count. */
    private Map<String, Object> rankAnchorList(Call c) {
        List<Map<String, Object>> list = filter(c, c.i("column", 0), c.p("cid"), null, null, false);
        if (c.i("spaceid", 1) == 6) Collections.reverse(list);
        list = sortBy(list, c.i("spaceid", 1) == 2 ? "fans" : c.i("spaceid", 1) == 6 ? "" : "online");
        return paged(c, channels(c, list, "rank"));
    }

    private Map<String, Object> varietyShowList(Call c) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> s : data.shows) {
            Map<String, Object> a = data.anchor(str(s, "anchor"));
            if (a == null) continue;
            Map<String, Object> item = channel(c, a, "show", out.size());
            item.put("showname", str(s, "showname"));
            item.put("showtime", str(s, "showtime"));
            item.put("limage", img(c, imageName(s, "show_" + str(a, "id"))));
            out.add(item);
        }
        return paged(c, out);
    }

    /**
     * Live rooms of the link-see channels the client names (all when none): 1 精选 any room,
     * 2 游戏 the game column (2), 3 综艺 the show column (1), 4 影视 the film column (3).
     */
    private List<Map<String, Object>> liveInCategories(Call c) {
        List<String> channels = ids(c.p("ids"));
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> a : sortBy(filter(c, 0, null, null, null, true), "online")) {
            int column = data.columnOf(a);
            String channel = column == 2 ? "2" : column == 1 ? "3" : column == 3 ? "4" : "";
            if (channels.isEmpty() || channels.contains("1") || channels.contains(channel)) list.add(a);
        }
        return list;
    }

    private Map<String, Object> liveJoinList(Call c) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> a : liveInCategories(c)) out.add(detail(c, a, rp("join", out.size())));
        return paged(c, out);
    }

    private Map<String, Object> joinImageList(Call c) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> a : limit(liveInCategories(c), data.config("randomSize", 6))) {
            out.add(obj("icon", img(c, imageName(a, "anchor_" + str(a, "id")))));
        }
        return ok(out);
    }

    private Map<String, Object> videoTopicDetailList(Call c) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> v : data.videos) if (c.p("id").equals(str(v, "topic"))) list.add(v);
        return paged(c, replays(c, list, "vtopic"));
    }

    private Map<String, Object> anchorVideoList(Call c) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> v : data.videos) {
            if (!c.p("id").equals(str(v, "anchor"))) continue;
            Map<String, Object> a = data.anchor(str(v, "anchor"));
            Map<String, Object> p = data.platformOf(a);
            out.add(obj("id", str(v, "id"), "anid", str(a, "id"), "name", str(a, "name"), "lname", str(p, "name"),
                    "source", num(p, "id", 0), "streamurl", c.base + "/files/video/" + str(v, "id") + ".mp4",
                    "title", str(v, "title"), "viewnum", str(v, "viewnum"), "times", str(v, "times"),
                    "listicon", img(c, imageName(v, "video_" + str(v, "id")))));
        }
        return paged(c, out);
    }

    /** The filter groups by sexid: the app reads the first group as the men's (1), the second as the women's (2). */
    @SuppressWarnings("unchecked")
    private List<Object> filters() {
        List<Object> out = new ArrayList<Object>(data.filters);
        Collections.sort(out, new Comparator<Object>() {
            @Override
            public int compare(Object x, Object y) {
                return num((Map<String, Object>) x, "sexid", 0) - num((Map<String, Object>) y, "sexid", 0);
            }
        });
        return out;
    }

    private List<Map<String, Object>> byInfo(Call c) {
        List<String> wanted = ids(c.p("infoid"));
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> a : data.anchors) {
            if (strings(a, "info").containsAll(wanted)) list.add(a);
        }
        return sortBy(list, "online");
    }

    // ---- search ----

    private Map<String, Object> hotWordList() {
        List<Object> out = new ArrayList<Object>();
        for (Object w : data.hotWords) {
            out.add(obj("id", String.valueOf(out.size() + 1), "name", String.valueOf(w), "recordparams", rp("hot", out.size())));
        }
        return ok(out);
    }

    private boolean matches(Map<String, Object> a, String key) {
        if (key.isEmpty()) return false;
        String k = key.toLowerCase();
        if (str(a, "id").equals(key) || str(a, "name").toLowerCase().contains(k) || str(a, "descrip").toLowerCase().contains(k)) return true;
        if (str(data.category(str(a, "category")), "name").toLowerCase().contains(k)) return true;
        if (str(data.platformOf(a), "name").toLowerCase().contains(k)) return true;
        for (String tag : strings(a, "tags")) if (str(data.tag(tag), "tag").toLowerCase().contains(k)) return true;
        return false;
    }

    private List<Map<String, Object>> search(Call c, int liveStatus) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> a : data.anchors) {
            if (matches(a, c.p("key").trim()) && (liveStatus < 0 || (isLive(a) ? 1 : 0) == liveStatus)) list.add(a);
        }
        return sortBy(list, "online");
    }

    private Map<String, Object> searchAnchorGroupList(Call c) {
        List<Object> out = new ArrayList<Object>();
        int ps = data.config("searchPageSize", 20);
        for (int status = 1; status >= 0; status--) {
            List<Object> all = channels(c, search(c, status), "search");
            out.add(obj("lstatus", status, "pinfo", pinfo(all.size(), 1, ps), "itemdata", all.subList(0, Math.min(ps, all.size()))));
        }
        return ok(out);
    }

    private Map<String, Object> searchAnchorList(Call c) {
        return paged(c, channels(c, search(c, c.i("type", 1)), "search"));
    }

    private Map<String, Object> assoWordList(Call c) {
        String k = c.p("key").trim().toLowerCase();
        int max = data.config("associateSize", 5);
        List<Object> anchors = new ArrayList<Object>(), cats = new ArrayList<Object>(), tags = new ArrayList<Object>(), plats = new ArrayList<Object>();
        Map<String, Object> out = obj("anchor", anchors, "category", cats, "tag", tags, "liveplatform", plats);
        if (k.isEmpty()) return ok(out);
        for (Map<String, Object> a : sortBy(data.anchors, "online")) {
            if (anchors.size() < max && str(a, "name").toLowerCase().contains(k)) anchors.add(obj("id", str(a, "id"), "name", str(a, "name"), "recordparams", rp("asso", anchors.size())));
        }
        for (Map<String, Object> cat : data.categories) {
            if (cats.size() < max && str(cat, "name").toLowerCase().contains(k)) cats.add(obj("id", str(cat, "id"), "name", str(cat, "name"), "recordparams", rp("asso", cats.size())));
        }
        for (Map<String, Object> t : data.tags) {
            if (tags.size() < max && str(t, "tag").toLowerCase().contains(k)) tags.add(obj("id", str(t, "id"), "tag", str(t, "tag"), "recordparams", rp("asso", tags.size())));
        }
        for (Map<String, Object> p : data.platforms) {
            if (plats.size() < max && (str(p, "name").toLowerCase().contains(k) || str(p, "code").equalsIgnoreCase(k))) {
                if (plats.isEmpty()) out.put("listimage", img(c, imageName(p, "plat_" + str(p, "code")) + "_list"));
                plats.add(obj("code", str(p, "id"), "name", str(p, "name"), "recordparams", rp("asso", plats.size())));
            }
        }
        return ok(out);
    }

    // ---- room ----

    private Map<String, Object> anchorInfo(Call c) {
        Map<String, Object> a = data.anchor(c.p("id"));
        if (a == null) return fail(1, "no such anchor");
        return ok(detail(c, a, rp("detail", 0)));
    }

    private Map<String, Object> anchorPlay(Call c) {
        String id = c.p("id");
        if (c.i("type", 1) == 2) {
            // replay: a video id, or the first video of an anchor (by its id or room id)
            Map<String, Object> v = data.video(id), a = anchorByRoom(id);
            if (v == null && a != null) for (Map<String, Object> x : data.videos) if (str(a, "id").equals(str(x, "anchor"))) { v = x; break; }
            if (v == null) return fail(1, "no replay");
            return ok(obj("streamurl", c.base + "/files/video/" + str(v, "id") + ".mp4"));
        }
        Map<String, Object> a = anchorByRoom(id);
        if (a == null) return fail(1, "no such room");
        if (!isLive(a)) return fail(1, "not live");
        return ok(obj("streamurl", c.base + "/files/live/" + str(a, "id") + ".m3u8"));
    }

    /** An anchor by its id or its room id. */
    private Map<String, Object> anchorByRoom(String id) {
        Map<String, Object> a = data.anchor(id);
        if (a != null) return a;
        for (Map<String, Object> x : data.anchors) if (id.equals(str(x, "roomid"))) return x;
        return null;
    }

    // ---- follows and users ----

    private Map<String, Object> focus(Call c, boolean add) {
        // a device that follows before its tourist id arrives becomes that tourist
        if (c.identity() == null && !c.device().isEmpty()) c.touristUid = tourist(c).uid;
        String who = c.identity();
        if (who == null) return fail(1, "login first");
        String anid = c.p("anid");
        if (data.anchor(anid) == null) return fail(1, "no such anchor");
        Set<String> set = follows.get(who);
        if (set == null) follows.put(who, set = new LinkedHashSet<String>());
        if (add) set.add(anid);
        else set.remove(anid);
        return ok(null);
    }

    private Map<String, Object> myAnchorList(Call c) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        List<String> ids = new ArrayList<String>(c.followed());
        Collections.reverse(ids); // newest follow first
        for (String id : ids) {
            Map<String, Object> a = data.anchor(id);
            if (a != null) list.add(a);
        }
        // live rooms first, keeping the follow order within each group
        List<Map<String, Object>> sorted = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> a : list) if (isLive(a)) sorted.add(a);
        for (Map<String, Object> a : list) if (!isLive(a)) sorted.add(a);
        return paged(c, channels(c, sorted, "my"));
    }

    private Map<String, Object> touristUserinfo(Call c) {
        Tourist t = tourist(c);
        return ok(obj("guid", t.guid, "nick", t.nick, "uid", t.uid));
    }

    /** The caller's tourist, by its tourist uid or its device; a new one for a new device. */
    private Tourist tourist(Call c) {
        String device = c.device();
        Tourist t = touristsByUid.get(c.touristUid);
        if (t == null && !device.isEmpty()) t = touristsByDevice.get(device);
        if (t == null) {
            t = new Tourist();
            t.guid = nextGuid++;
            t.uid = "t" + hex(8);
            t.nick = data.configStr("touristNick", "游客") + t.guid;
            touristsByUid.put(t.uid, t);
            if (!device.isEmpty()) touristsByDevice.put(device, t);
        }
        return t;
    }

    private Map<String, Object> userLogin(Call c) {
        String puid = c.field("puid");
        String type = c.field("type");
        if (puid.isEmpty()) return fail(1, "puid missing");
        if (!type.equals("10") && !type.equals("12") && !type.equals("14")) return fail(1, "unknown account type: " + type);
        String account = type + ":" + puid;
        User u = usersByAccount.get(account);
        if (u == null) {
            u = new User();
            u.uid = String.valueOf(nextUid++);
            u.account = account;
            usersByAccount.put(account, u);
            usersByUid.put(u.uid, u);
        }
        u.openid = c.field("openid");
        String nick = c.field("nick");
        if (!nick.isEmpty()) u.nick = nick;
        if (u.nick == null) u.nick = "user" + u.uid;
        String icon = c.field("icon");
        if (!icon.isEmpty()) u.icon = icon;
        Session s = new Session();
        s.id = hex(16);
        s.user = u;
        s.expiresAt = System.currentTimeMillis() + data.config("sessionMinutes", 7 * 24 * 60) * 60000L;
        sessions.put(s.id, s);
        Map<String, Object> iconLevels = u.icon == null ? img(c, "user_" + u.uid) : obj("level1", u.icon, "level2", u.icon, "level3", u.icon);
        return ok(obj("uid", u.uid, "sessionid", s.id, "nick", u.nick, "icon", iconLevels));
    }

    private Map<String, Object> subscribeList(Call c) {
        List<Object> tags = new ArrayList<Object>(data.subscribeTags);
        for (String id : c.followed()) tags.add("anchor_" + id);
        return ok(tags);
    }

    private Map<String, Object> articleInfo(Call c) {
        Map<String, Object> art = data.article(c.p("id"));
        if (art == null) return fail(1, "no such article");
        return ok(obj("title", str(art, "title"), "pathurl", c.base + "/article/" + str(art, "id") + ".html"));
    }

    private Map<String, Object> activityInfo(Call c) {
        Map<String, Object> act = data.activity(c.p("id"));
        if (act == null) return fail(1, "no such activity");
        return ok(obj("browseurl", c.base + "/activity/" + str(act, "id") + ".html"));
    }

    // ---- item shapes ----

    private List<Object> channels(Call c, List<Map<String, Object>> anchors, String from) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> a : anchors) out.add(channel(c, a, from, out.size()));
        return out;
    }

    /** A list item ("C"). */
    private Map<String, Object> channel(Call c, Map<String, Object> a, String from, int pos) {
        Map<String, Object> cat = data.category(str(a, "category"));
        Map<String, Object> p = data.platformOf(a);
        String id = str(a, "id");
        List<Object> tags = new ArrayList<Object>();
        for (String t : strings(a, "tags")) {
            Map<String, Object> tag = data.tag(t);
            if (tag != null) tags.add(obj("id", t, "name", str(tag, "tag"), "tag", str(tag, "tag")));
        }
        return obj("id", id, "name", str(a, "name"), "descrip", str(a, "descrip"), "fans", fans(a),
                "lstatus", isLive(a) ? 1 : 0, "showstatus", num(a, "showstatus", isLive(a) ? 1 : 0),
                "onlinecount", isLive(a) ? num(a, "online", 0) : 0, "source", num(p, "id", 0), "column", data.columnOf(a),
                "recordparams", rp(from, pos), "sex", num(a, "sex", 0), "catid", str(cat, "id"), "catname", str(cat, "name"),
                "lname", str(p, "name"), "focus", c.followed().contains(id) ? 1 : 0, "showtime", str(a, "showtime"),
                "liveplatform", platform(c, p, from, 0),
                "listicon", img(c, imageName(a, "anchor_" + id)), "catrecicon", img(c, imageName(cat, "cat_" + str(cat, "id"))),
                "aimage", img(c, "avatar_" + id), "tags", tags);
    }

    /**
     * An anchor detail ("A"). livesource is the app's source type (0: the room is a web page, 1: the
     * play mode decides); videotype the play mode (1: web page, else 2: the app's player); a resting
     * room with a video to replay has showstatus 1.
     */
    private Map<String, Object> detail(Call c, Map<String, Object> a, String recordparams) {
        Map<String, Object> cat = data.category(str(a, "category"));
        Map<String, Object> p = data.platformOf(a);
        Map<String, Object> app = map(p, "app");
        String id = str(a, "id");
        List<Object> tags = new ArrayList<Object>();
        for (String t : strings(a, "tags")) {
            Map<String, Object> tag = data.tag(t);
            if (tag != null) tags.add(obj("id", t, "name", str(tag, "tag")));
        }
        Map<String, Object> m = obj("id", id, "name", str(a, "name"), "descrip", str(a, "descrip"),
                "liveurl", c.base + "/live/" + id + ".html", "fans", fans(a), "onlinecount", isLive(a) ? num(a, "online", 0) : 0,
                "sex", num(a, "sex", 0), "source", str(p, "code"), "livesource", num(a, "livesource", 1), "roomid", str(a, "roomid"),
                "livestatus", isLive(a) ? 1 : 0, "showstatus", num(a, "showstatus", isLive(a) || hasReplay(a) ? 1 : 0),
                "videotype", num(a, "videotype", 0) == 1 ? 1 : 2, "focus", c.followed().contains(id) ? 1 : 0,
                "downloadcard", app == null ? 0 : num(a, "downloadcard", 1), "column", data.columnOf(a),
                "recordparams", recordparams, "catid", str(cat, "id"), "catname", str(cat, "name"), "tags", tags,
                "showtime", str(a, "showtime"), "aimage", img(c, "avatar_" + id), "limage", img(c, "room_" + id));
        if (app != null) {
            m.put("partner", num(p, "partner", 0));
            m.put("packagename", str(app, "packagename"));
            m.put("lpdownloadurl", c.base + "/files/" + str(app, "path"));
            m.put("size", data.file(str(app, "path")).length);
            m.put("livedetailurl", c.base + "/live/" + id + ".html");
            m.put("dwicon", img(c, "plat_" + str(p, "code") + "_download"));
            m.put("clicon", img(c, imageName(p, "plat_" + str(p, "code"))));
        }
        return m;
    }

    private List<Object> platformList(Call c, String from) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> p : data.platforms) out.add(platform(c, p, from, out.size()));
        return out;
    }

    /** A platform ("P"). */
    private Map<String, Object> platform(Call c, Map<String, Object> p, String from, int pos) {
        if (p == null) return null;
        String icon = imageName(p, "plat_" + str(p, "code"));
        // the app opens the platform's list with "code" and reads it as the platform's int id
        return obj("name", str(p, "name"), "code", str(p, "id"), "recordparams", rp(from, pos),
                "icon", img(c, icon), "image", img(c, icon + "_image"), "listimage", img(c, icon + "_list"));
    }

    private List<Map<String, Object>> filterTags(int column, String category) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> t : data.tags) {
            Map<String, Object> cat = data.category(str(t, "category"));
            if (column != 0 && num(cat, "column", 0) != column) continue;
            if (category != null && !category.equals(str(t, "category"))) continue;
            out.add(t);
        }
        return out;
    }

    /** Tags ("T"). */
    private List<Object> tagList(Call c, List<Map<String, Object>> tags, int max, String from) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> t : tags) {
            if (out.size() >= max) break;
            out.add(obj("id", str(t, "id"), "tag", str(t, "tag"), "recordparams", rp(from, out.size())));
        }
        return out;
    }

    /** Replays ("R"). */
    private List<Object> replays(Call c, List<Map<String, Object>> videos, String from) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> v : videos) {
            Map<String, Object> a = data.anchor(str(v, "anchor"));
            Map<String, Object> p = data.platformOf(a);
            out.add(obj("id", str(v, "id"), "anid", str(a, "id"), "times", str(v, "times"), "title", str(v, "title"),
                    "name", str(a, "name"), "lname", str(p, "name"), "source", str(p, "code"), "sourcename", str(p, "name"),
                    "streamurl", c.base + "/files/video/" + str(v, "id") + ".mp4", "viewnum", num(v, "viewnum", 0),
                    "recordparams", rp(from, out.size()), "listicon", img(c, imageName(v, "video_" + str(v, "id")))));
        }
        return out;
    }

    /** An image ("L"): three size levels of one generated picture. */
    private static Map<String, Object> img(Call c, String name) {
        String url = c.base + "/files/img/" + name + ".png";
        return obj("level1", url + "?s=1", "level2", url + "?s=2", "level3", url + "?s=3");
    }

    private static String imageName(Map<String, Object> m, String def) {
        String name = str(m, "image");
        return name.isEmpty() ? def : name;
    }

    private int fans(Map<String, Object> a) {
        int n = num(a, "fans", 0);
        for (Set<String> set : follows.values()) if (set.contains(str(a, "id"))) n++;
        return n;
    }

    private boolean hasReplay(Map<String, Object> a) {
        for (Map<String, Object> v : data.videos) if (str(a, "id").equals(str(v, "anchor"))) return true;
        return false;
    }

    private static boolean isLive(Map<String, Object> a) {
        return num(a, "live", 0) == 1;
    }

    private static List<Map<String, Object>> sortBy(List<Map<String, Object>> list, final String key) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>(list);
        Collections.sort(out, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> x, Map<String, Object> y) {
                if (isLive(x) != isLive(y)) return isLive(x) ? -1 : 1;
                return num(y, key, 0) - num(x, key, 0);
            }
        });
        return out;
    }

    private static <T> List<T> limit(List<T> list, int max) {
        return new ArrayList<T>(list.subList(0, Math.min(max, list.size())));
    }

    /** "&from=..&pos=..": passed back verbatim by the app after its later requests. */
    private static String rp(String from, int pos) {
        return "&from=" + from + "&pos=" + pos;
    }

    // ---- envelope and paging ----

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> m = obj("code", 0, "msg", "");
        if (data != null) m.put("data", data);
        return m;
    }

    private static Map<String, Object> fail(int code, String msg) {
        return obj("code", code, "msg", msg);
    }

    /** One page (pi from 1, ps default 20, at most maxPageSize) of the list, with a true pinfo. */
    private Map<String, Object> paged(Call c, List<?> all) {
        int pi = Math.max(1, c.i("pi", 1));
        int ps = c.i("ps", 20);
        if (ps <= 0) ps = 20;
        ps = Math.min(ps, maxPageSize);
        int from = Math.min(all.size(), (pi - 1) * ps);
        Map<String, Object> m = ok(new ArrayList<Object>(all.subList(from, Math.min(all.size(), from + ps))));
        m.put("pinfo", pinfo(all.size(), pi, ps));
        return m;
    }

    private static Map<String, Object> pinfo(int total, int pi, int ps) {
        return obj("rn", total, "pi", pi, "pn", (total + ps - 1) / ps, "ps", ps);
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private synchronized void record(String kind, String... kv) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        m.put("time", String.valueOf(System.currentTimeMillis()));
        List<Map<String, String>> list = records.get(kind);
        if (list == null) records.put(kind, list = new ArrayList<Map<String, String>>());
        list.add(m);
    }

    // ---- WeChat OAuth stand-in ----

    private Object wechat(String path, Map<String, String> params, Headers headers) {
        if (path.equals("/sns/oauth2/access_token")) {
            // WeChat's endpoint also requires appid, secret and grant_type, and each code works
            // only once. This one reads only code: any non-empty code is accepted as often as it
            // is sent, and a code not listed in the data gets a user built from its hash.
            String code = value(params.get("code"));
            if (code.isEmpty()) return obj("errcode", 40029, "errmsg", "invalid code");
            Map<String, Object> u = wechatUser(code);
            String token = "wx" + hex(16);
            // Tokens stay in this map for the life of the server, so the 7200 s given as
            // expires_in is never enforced. The refresh_token handed out has no endpoint here:
            // /sns/oauth2/refresh_token falls through to the 404 errcode below.
            wechatTokens.put(token, code);
            return obj("access_token", token, "expires_in", 7200, "refresh_token", "r" + token, "openid", str(u, "openid"),
                    "scope", "snsapi_userinfo", "unionid", str(u, "unionid"));
        }
        if (path.equals("/sns/userinfo")) {
            String code = wechatTokens.get(value(params.get("access_token")));
            Map<String, Object> u = code == null ? null : wechatUser(code);
            if (u == null || !str(u, "openid").equals(value(params.get("openid")))) return obj("errcode", 40001, "errmsg", "invalid credential");
            String head = str(u, "headimgurl");
            // With no headimgurl in the data, the picture URL points back at this server's
            // generated PNGs, built from the request's Host header, rather than at a WeChat image
            // host.
            if (head.isEmpty()) head = "http://" + value(headers.getFirst("Host")) + "/files/img/wx_" + str(u, "openid") + ".png";
            // Only these five fields are returned. WeChat's userinfo reply also carries fields
            // such as province, city, country and privilege, which are left out here.
            return obj("openid", str(u, "openid"), "nickname", str(u, "nickname"), "sex", num(u, "sex", 0),
                    "headimgurl", head, "unionid", str(u, "unionid"));
        }
        return obj("errcode", 404, "errmsg", "unknown path");
    }

    /** The WeChat user behind an authorization code: listed in the data, or one made from the code. */
    private Map<String, Object> wechatUser(String code) {
        for (Map<String, Object> u : data.wechatUsers) if (code.equals(str(u, "code"))) return u;
        String h = Integer.toHexString(code.hashCode());
        return obj("openid", "o" + h, "unionid", "un" + h, "nickname", "wx" + h, "sex", 0);
    }

    // ---- files and pages ----

    private void serveFile(HttpExchange ex, String path) throws IOException {
        byte[] body = data.file(path);
        String type = "application/octet-stream";
        if (body == null && path.startsWith("img/") && path.endsWith(".png")) {
            String q = ex.getRequestURI().getQuery();
            int level = q != null && q.startsWith("s=") ? parseInt(q.substring(2), 1) : 1;
            body = png(path, 16 * Math.max(1, Math.min(level, 5)));
            type = "image/png";
        } else if (body == null && path.startsWith("live/")) {
            body = liveStream(path.substring(5));
            type = path.endsWith(".m3u8") ? "application/vnd.apple.mpegurl" : "video/mp2t";
        } else if (body == null && path.startsWith("video/") && path.endsWith(".mp4")) {
            Map<String, Object> v = data.video(path.substring(6, path.length() - 4));
            if (v != null) {
                // The .mp4 of a listed video is random bytes of its declared size (8192 when none
                // is given). It is not an MP4 container, so a player that parses it finds no
                // boxes.
                body = new byte[num(v, "size", 8192)];
                new Random(path.hashCode()).nextBytes(body);
                type = "video/mp4";
            }
        }
        if (body == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] se = range.substring(6).split("-", -1);
            // Only a single range of the form start-end or start- is handled. A suffix range such
            // as bytes=-500 parses its empty start as 0 and serves bytes 0 to 500, whereas HTTP
            // means the last 500 bytes. A list of ranges is not split: the unparsable end falls
            // back to the last byte.
            int start = parseInt(se[0], 0);
            int end = se.length > 1 && !se[1].isEmpty() ? Math.min(parseInt(se[1], body.length - 1), body.length - 1) : body.length - 1;
            if (start >= body.length || start > end) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
                send(ex, 416, "text/plain", new byte[0]);
                return;
            }
            byte[] part = new byte[end - start + 1];
            System.arraycopy(body, start, part, 0, part.length);
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + body.length);
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(206, part.length);
            OutputStream out = ex.getResponseBody();
            out.write(part);
            out.close();
            return;
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        send(ex, 200, type, body);
    }

    /** An HLS playlist of a live room ("id.m3u8") and its segments ("id/n.ts"); none for an offline room. */
    private byte[] liveStream(String name) {
        if (name.endsWith(".m3u8")) {
            Map<String, Object> a = data.anchor(name.substring(0, name.length() - 5));
            if (a == null || !isLive(a)) return null;
            long seq = System.currentTimeMillis() / 4000;
            StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:4\n#EXT-X-MEDIA-SEQUENCE:" + seq + "\n");
            for (long n = seq; n < seq + 3; n++) sb.append("#EXTINF:4.0,\n").append(str(a, "id")).append('/').append(n).append(".ts\n");
            return sb.toString().getBytes(StandardCharsets.UTF_8);
        }
        int slash = name.indexOf('/');
        if (slash < 0 || !name.endsWith(".ts")) return null;
        Map<String, Object> a = data.anchor(name.substring(0, slash));
        if (a == null || !isLive(a)) return null;
        // MPEG-TS packets: sync byte, null PID, stuffing
        byte[] ts = new byte[188 * 8];
        for (int i = 0; i < ts.length; i += 188) {
            ts[i] = 0x47;
            ts[i + 1] = 0x1f;
            ts[i + 2] = (byte) 0xff;
            ts[i + 3] = 0x10;
            for (int j = 4; j < 188; j++) ts[i + j] = (byte) 0xff;
        }
        return ts;
    }

    /** A square PNG in one colour picked from the name. */
    static byte[] png(String name, int size) throws IOException {
        int rgb = name.hashCode() & 0xffffff;
        byte[] raw = new byte[size * (size * 3 + 1)];
        for (int y = 0, i = 0; y < size; y++) {
            raw[i++] = 0; // filter: none
            for (int x = 0; x < size; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] ihdr = {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0};
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(new byte[]{(byte) (body.length >>> 24), (byte) (body.length >>> 16), (byte) (body.length >>> 8), (byte) body.length});
        out.write(t);
        out.write(body);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        long v = crc.getValue();
        out.write(new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v});
    }

    /** The app's share links (/share/anchor.html?id=.., article, topic) lead to the page of that id. */
    private static String sharePath(String path, Map<String, String> params) {
        if (!path.startsWith("/share/") || !path.endsWith(".html") || params.get("id") == null) return path;
        String kind = path.substring("/share/".length(), path.length() - ".html".length());
        return "/" + (kind.equals("anchor") ? "live" : kind) + "/" + params.get("id") + ".html";
    }

    /** The web pages replies and shares point at: portal, room, topic, article, activity. */
    private String page(String path, String base) {
        StringBuilder sb = new StringBuilder();
        if (path.equals("/") || path.equals("/index.html")) {
            sb.append("<h1>").append(esc(data.configStr("siteName", "Live"))).append("</h1><ul>");
            for (Map<String, Object> a : sortBy(data.anchors, "online")) {
                if (!isLive(a)) continue;
                sb.append("<li><a href=\"/live/").append(esc(str(a, "id"))).append(".html\">").append(esc(str(a, "name"))).append("</a></li>");
            }
            return html(data.configStr("siteName", "Live"), sb.append("</ul>").toString());
        }
        if (path.equals("/statementApp")) {
            // the user statement the about screen shows (AboutFrame's statement page)
            String title = data.configStr("siteName", "Live") + "用户协议";
            return html(title, "<h1>" + esc(title) + "</h1><p>" + esc(data.configStr("statement", "使用本应用即表示你同意本协议。")) + "</p>");
        }
        String[] parts = path.split("/");
        if (parts.length != 3 || !parts[2].endsWith(".html")) return null;
        String id = parts[2].substring(0, parts[2].length() - 5);
        if (parts[1].equals("live")) {
            Map<String, Object> a = data.anchor(id);
            if (a == null) return null;
            sb.append("<h1>").append(esc(str(a, "name"))).append("</h1><p>").append(esc(str(a, "descrip"))).append("</p>");
            if (isLive(a)) sb.append("<video controls src=\"").append(base).append("/files/live/").append(esc(id)).append(".m3u8\"></video>");
            else sb.append("<p>offline</p>");
            return html(str(a, "name"), sb.toString());
        }
        if (parts[1].equals("topic")) {
            Map<String, Object> t = data.topic(id);
            if (t == null) return null;
            sb.append("<h1>").append(esc(str(t, "name"))).append("</h1><ul>");
            for (Map<String, Object> a : topicAnchors(t)) sb.append("<li><a href=\"/live/").append(esc(str(a, "id"))).append(".html\">").append(esc(str(a, "name"))).append("</a></li>");
            return html(str(t, "name"), sb.append("</ul>").toString());
        }
        Map<String, Object> doc = parts[1].equals("article") ? data.article(id) : parts[1].equals("activity") ? data.activity(id) : null;
        if (doc == null) return null;
        return html(str(doc, "title"), "<h1>" + esc(str(doc, "title")) + "</h1><p>" + esc(str(doc, "body")) + "</p>");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- parsing and crypto ----

    /** Query or form text to a map; each value URL-decoded, or kept raw where it does not decode. */
    static Map<String, String> parseQuery(String query) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        if (query == null || query.isEmpty()) return m;
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(decode(k), decode(v));
        }
        return m;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** A header value that may arrive URL-encoded. */
    private static String decoded(String s) {
        s = value(s);
        return s.indexOf('%') >= 0 ? decode(s) : s;
    }

    /** "[a, b]" (Arrays.toString, maybe URL-encoded) or "a,b" or "a" to its items. */
    static List<String> ids(String s) {
        List<String> out = new ArrayList<String>();
        s = value(s).trim();
        if (s.startsWith("[")) s = s.substring(1);
        if (s.endsWith("]")) s = s.substring(0, s.length() - 1);
        for (String part : s.split(",")) {
            if (!part.trim().isEmpty()) out.add(part.trim());
        }
        return out;
    }

    private static String value(String s) {
        return s == null ? "" : s;
    }

    private static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(value(s).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        secureRandom.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    /**
     * The clientparams header to its fields: URL-decode (when encoded), Base64-decode, DES-decrypt
     * (DES/ECB/PKCS5Padding, key = UTF-8 bytes of the key), then split "k=v&k=v". An unreadable
     * header gives no fields (an anonymous caller) and a warning.
     */
    public static Map<String, String> readClientParams(String header, String key) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        if (header == null || header.isEmpty()) return m;
        try {
            String b64 = (header.indexOf('%') >= 0 ? URLDecoder.decode(header, "UTF-8") : header).replace(' ', '+');
            byte[] plain = des(Cipher.DECRYPT_MODE, key, Base64.getMimeDecoder().decode(b64));
            for (String pair : new String(plain, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) m.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        } catch (Exception e) {
            System.err.println("stub: unreadable clientparams (" + e + ")");
        }
        return m;
    }

    /** What the app sends: urlEncode(Base64(DES(key, text))). For tests and trying the stub by hand. */
    public static String encryptClientParams(String key, String text) {
        try {
            byte[] enc = des(Cipher.ENCRYPT_MODE, key, text.getBytes(StandardCharsets.UTF_8));
            return URLEncoder.encode(Base64.getEncoder().encodeToString(enc), "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] des(int mode, String key, byte[] input) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
        return cipher.doFinal(input);
    }

    /** A TLS context with a key made at start by the JDK's keytool (for the WeChat stand-in). */
    private static SSLContext selfSignedContext() throws Exception {
        File store = File.createTempFile("stub-tls", ".p12");
        store.delete();
        store.deleteOnExit();
        char[] pass = "stubpass".toCharArray();
        Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool",
                "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=api.weixin.qq.com", "-ext", "SAN=dns:api.weixin.qq.com,dns:localhost,ip:127.0.0.1",
                "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", new String(pass), "-keypass", new String(pass))
                .redirectErrorStream(true).start();
        String output = new String(readAll(p.getInputStream()), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException("keytool failed: " + output);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(store);
        try {
            ks.load(in, pass);
        } finally {
            in.close();
        }
        // This JVM plays the device that has the stand-in's certificate installed: the app's
        // platform trust (a null key store) then accepts the WeChat stand-in.
        if (System.getProperty("javax.net.ssl.trustStore") == null) {
            // This property replaces the JDK's default CA store for the whole JVM. From then on,
            // only certificates held in this generated store pass the default checks. The property
            // is read when the default SSL context is first created, so it has no effect if that
            // has already happened.
            System.setProperty("javax.net.ssl.trustStore", store.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", new String(pass));
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** args: data file, optional HTTP port (default 80), optional HTTPS port (default 443, -1: none). */
    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: StubServer <data.json> [port] [httpsPort]");
            System.exit(2);
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
        int httpsPort = args.length > 2 ? Integer.parseInt(args[2]) : 443;
        StubServer server = new StubServer(new File(args[0]), port, httpsPort);
        server.setVerbose(true);
        server.start();
        System.out.println("stub server: " + server.getBaseUrl() + "/service/api.do"
                + (server.getHttpsPort() > 0 ? "  (https on port " + server.getHttpsPort() + ")" : ""));
    }
}
