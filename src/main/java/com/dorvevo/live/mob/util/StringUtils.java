package com.dorvevo.live.mob.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * An article share link (share_web_url_host_article: /share/article.html?id=<id>) typed or
     * pasted as a search key.
     */
    private static final Pattern ARTICLE_LINK = Pattern.compile("article\\.html\\?id=([^&#\\s]+)");

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * UTF-8 form encoding; null stays null.
     */
    public static String urlEncode(String s) {
        if (s == null) {
            return null;
        }
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * UTF-8 form decoding; null stays null.
     */
    public static String decode(String s) {
        if (s == null) {
            return null;
        }
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean isArtId(String key) {
        return key != null && ARTICLE_LINK.matcher(key).find();
    }

    /**
     * The article id of a key accepted by isArtId, otherwise null.
     */
    public static String extractId(String key) {
        if (key == null) {
            return null;
        }
        Matcher matcher = ARTICLE_LINK.matcher(key);
        return matcher.find() ? matcher.group(1) : null;
    }
}
