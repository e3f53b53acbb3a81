package com.dorvevo.stub;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The stub server's data file (see stubs/data/sample.json), loaded once. Records stay plain JSON
 * maps; this class adds the lookups and the generated download files (update, patches, platform
 * apps) whose size and md5 the replies carry.
 */
public class StubData {
    public final Map<String, Object> root;
    public final List<Map<String, Object>> platforms, categories, tags, anchors, topics, videos,
            shows, advSpaces, patches, addresses, articles, activities, wechatUsers;
    public final List<Object> hotWords, filters, subscribeTags;
    /** The client update offered, or null. */
    public final Map<String, Object> update;
    /** featured page sections by column ("1", "2"). */
    public final Map<String, Object> featured;
    /** Generated download files by path below /files/. */
    private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

    @SuppressWarnings("unchecked")
    public StubData(File file) throws IOException {
        root = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        platforms = maps(root, "platforms");
        categories = maps(root, "categories");
        anchors = maps(root, "anchors");
        topics = maps(root, "topics");
        videos = maps(root, "videos");
        shows = maps(root, "shows");
        advSpaces = maps(root, "advSpaces");
        patches = maps(root, "patches");
        addresses = maps(root, "addresses");
        articles = maps(root, "articles");
        activities = maps(root, "activities");
        wechatUsers = maps(root, "wechatUsers");
        hotWords = list(root, "hotWords");
        filters = list(root, "filters");
        subscribeTags = list(root, "subscribeTags");
        update = map(root, "update");
        featured = map(root, "featured") == null ? new LinkedHashMap<String, Object>() : map(root, "featured");
        // tags are declared inside their category; keep one flat list that knows the category
        tags = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> cat : categories) {
            for (Map<String, Object> tag : maps(cat, "tags")) {
                tag.put("category", str(cat, "id"));
                tags.add(tag);
            }
        }
        if (update != null) addFile("update/" + str(update, "file"), update);
        for (Map<String, Object> patch : patches) addFile("patch/" + str(patch, "file"), patch);
        for (Map<String, Object> platform : platforms) {
            Map<String, Object> app = map(platform, "app");
            if (app != null) addFile("apps/" + str(app, "file"), app);
        }
    }

    /** Makes the file's bytes (deterministic, from its name and declared size) and notes its md5. */
    private void addFile(String path, Map<String, Object> owner) {
        byte[] bytes = new byte[num(owner, "size", 4096)];
        // The bytes are random and form no package or patch. Because they are seeded with the
        // path's hashCode, the same path and size give the same bytes on every run. That keeps the
        // md5 stored in the record stable, but only the length and md5 match what a reply
        // advertises.
        new Random(path.hashCode()).nextBytes(bytes);
        files.put(path, bytes);
        owner.put("md5", md5(bytes));
        owner.put("path", path);
    }

    public byte[] file(String path) {
        return files.get(path);
    }

    public int config(String key, int def) {
        Map<String, Object> config = map(root, "config");
        return config == null ? def : num(config, key, def);
    }

    public String configStr(String key, String def) {
        Map<String, Object> config = map(root, "config");
        return config == null || !config.containsKey(key) ? def : str(config, key);
    }

    public Map<String, Object> anchor(String id) { return byId(anchors, id); }
    public Map<String, Object> category(String id) { return byId(categories, id); }
    public Map<String, Object> tag(String id) { return byId(tags, id); }
    public Map<String, Object> topic(String id) { return byId(topics, id); }
    public Map<String, Object> video(String id) { return byId(videos, id); }
    public Map<String, Object> advSpace(String id) { return byId(advSpaces, id); }
    public Map<String, Object> article(String id) { return byId(articles, id); }
    public Map<String, Object> activity(String id) { return byId(activities, id); }
    public Map<String, Object> platform(String id) { return byId(platforms, id); }

    /** Platform by id or by code. */
    public Map<String, Object> platformOf(Map<String, Object> anchor) {
        return platform(str(anchor, "platform"));
    }

    /** The column (1 show, 2 game, 3 film ...) comes from the anchor's category. */
    public int columnOf(Map<String, Object> anchor) {
        Map<String, Object> cat = category(str(anchor, "category"));
        return cat == null ? 0 : num(cat, "column", 0);
    }

    public static Map<String, Object> byId(List<Map<String, Object>> list, String id) {
        if (id == null) return null;
        for (Map<String, Object> m : list) {
            if (id.equals(str(m, "id")) || id.equals(str(m, "code"))) return m;
        }
        return null;
    }

    // ---- plain JSON access ----

    public static String str(Map<String, Object> m, String key) {
        Object v = m == null ? null : m.get(key);
        if (v == null) return "";
        if (v instanceof Double && ((Double) v) == Math.rint((Double) v)) return String.valueOf(((Double) v).longValue());
        return v.toString();
    }

    public static int num(Map<String, Object> m, String key, int def) {
        Object v = m == null ? null : m.get(key);
        if (v instanceof Number) return ((Number) v).intValue();
        if (v instanceof Boolean) return ((Boolean) v) ? 1 : 0;
        if (v instanceof String) {
            try {
                return Integer.parseInt((String) v);
            } catch (NumberFormatException e) {
                return def;
            }
        }
        return def;
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> map(Map<String, Object> m, String key) {
        Object v = m == null ? null : m.get(key);
        return v instanceof Map ? (Map<String, Object>) v : null;
    }

    @SuppressWarnings("unchecked")
    public static List<Object> list(Map<String, Object> m, String key) {
        Object v = m == null ? null : m.get(key);
        return v instanceof List ? (List<Object>) v : new ArrayList<Object>();
    }

    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> maps(Map<String, Object> m, String key) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Object o : list(m, key)) {
            if (o instanceof Map) out.add((Map<String, Object>) o);
        }
        return out;
    }

    public static List<String> strings(Map<String, Object> m, String key) {
        List<String> out = new ArrayList<String>();
        for (Object o : list(m, key)) {
            Map<String, Object> holder = Collections.singletonMap("v", o);
            out.add(str(holder, "v"));
        }
        return out;
    }

    public static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
