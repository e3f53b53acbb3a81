package com.dorvevo.live.mob.util.crypto;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES/ECB/PKCS5Padding with the UTF-8 bytes of the key; the cipher text travels as Base64.
 */
public class DesUtils {

    /**
     * Base64 of the DES cipher of the text; null stays null.
     */
    public static String encrypt(String key, String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] data = des(Cipher.ENCRYPT_MODE, key, text.getBytes("UTF-8"));
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("des encrypt failed", e);
        }
    }

    /**
     * The text of a value made by encrypt; null stays null.
     */
    public static String decrypt(String key, String cipherText) {
        if (cipherText == null) {
            return null;
        }
        try {
            byte[] data = des(Cipher.DECRYPT_MODE, key, Base64.decode(cipherText, Base64.NO_WRAP));
            return new String(data, "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException("des decrypt failed", e);
        }
    }

    private static byte[] des(int mode, String key, byte[] input) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
        return cipher.doFinal(input);
    }
}
