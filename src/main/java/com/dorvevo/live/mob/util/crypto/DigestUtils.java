/*
 * Computes lower-case hex MD5 digests of text and of file contents, both formatted by toHex.
 */
package com.dorvevo.live.mob.util.crypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class DigestUtils {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes of the text.
     */
    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // A null text raises NullPointerException inside the try, so it surfaces as
            // IllegalStateException.
            return toHex(digest.digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lower-case hex MD5 of the file's content, or null when the path is null, not a file or
     * unreadable.
     */
    public static String fileMd5(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        InputStream input = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            input = new FileInputStream(file);
            // Reading in 8 KB chunks keeps a large file from being loaded whole.
            byte[] buff = new byte[8192];
            int len;
            while ((len = input.read(buff)) != -1) {
                // Only the len bytes actually read are fed, so a short last chunk adds no stale
                // bytes.
                digest.update(buff, 0, len);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
            // A failed read returns null, the same result as a missing file.
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xff turns a signed byte into 0..255, so -1 prints "ff", and %02x pads
            // 10 to "0a"; a 16-byte digest gives 32 characters.
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
