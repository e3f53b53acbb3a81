package com.dorvevo.statistics.http;

import java.io.Closeable;

public class HttpUtils {

    /**
     * Closes without throwing; a null is ignored.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
            }
        }
    }
}
