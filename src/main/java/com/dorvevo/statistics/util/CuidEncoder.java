/*
 * Produces an encoded, URL-safe form of the device CUID: the raw value is URL-encoded, then
 * Base64-encoded, then URL-encoded again.
 */
package com.dorvevo.statistics.util;

import android.app.Application;
import android.text.TextUtils;

import com.baidu.android.common.util.CommonParam;
import com.baidu.util.Base64Encoder;
import com.dorvevo.statistics.core.Logger;
import com.dorvevo.statistics.core.StatManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * CUID编码工具类
 */
public class CuidEncoder {
    public static String getCuid(Application application) {
        String cuid = urlEncode(CommonParam.getCUID(application));
        // An empty or missing CUID yields an empty string, while a null Base64 result falls
        // through to a null return, so callers may see either.
        if (!TextUtils.isEmpty(cuid)) {
            byte[] out = Base64Encoder.B64Encode(cuid.getBytes());
            if (out != null) {
                return urlEncode(new String(out));
            }
        } else {
            return "";
        }
        return null;
    }

    /**
     * 对urlParams进行urlencode操作
     */
    private static String urlEncode(String urlParams) {
        String encodeStr = urlParams;
        String utf8 = "utf-8";
        try {
            // Empty input returns an empty string before encoding; if encoding throws, the error
            // is logged and the unencoded input is returned.
            if (TextUtils.isEmpty(urlParams)) {
                return "";
            }

            encodeStr = URLEncoder.encode(urlParams, utf8);
        } catch (UnsupportedEncodingException e) {
            Logger.error(StatManager.getConfig().isDebug(), "StatApi", "UnsupportedEncodingException:" + e.getMessage(), e);
        } catch (Exception e) {
            Logger.error(StatManager.getConfig().isDebug(), "StatApi", "exception:" + e.getMessage(), e);
        }

        return encodeStr;
    }
}
