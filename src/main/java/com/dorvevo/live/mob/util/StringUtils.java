package com.dorvevo.live.mob.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * An article id as the server gives it (art and a number, e.g. art12; case is ignored), typed
     * or picked as a search key. It fits the 15 characters the search field takes.
     */
    private static final Pattern ARTICLE_ID = Pattern.compile("(?i)art\\d+");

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
        return key != null && ARTICLE_ID.matcher(key).matches();
    }

    /**
     * The article id of a key accepted by isArtId, in the server's lower case, otherwise null.
     */
    public static String extractId(String key) {
        return isArtId(key) ? key.toLowerCase(Locale.US) : null;
    }
}
