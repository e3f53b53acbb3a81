package com.dorvevo.live.mob.util;

/**
 * The DES key of the clientparams header and of the stored candidate addresses, one char per int.
 * It comes from the setting shared with the server, the system property live.des.key.
 */
public class ConfigKeys {

    public static final int[] encodedKey = toInts(System.getProperty("live.des.key", "L1veK3y8"));

    private static int[] toInts(String key) {
        int[] chars = new int[key.length()];
        for (int i = 0; i < chars.length; i++) {
            chars[i] = key.charAt(i);
        }
        return chars;
    }
}
