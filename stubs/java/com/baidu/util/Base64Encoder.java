// Stand-in for the Baidu library's Base64Encoder (com.baidu.util), not the real library: standard
// Base64 (android.util.Base64, no line breaks).
package com.baidu.util;

import android.util.Base64;

public class Base64Encoder {

    public static byte[] B64Encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }
}
