/*
 * Wraps a connection that HttpClient has already sent. The constructor reads the status once,
 * headers and body are read from the live connection afterwards, and close disconnects it.
 */
package com.dorvevo.statistics.http;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

/**
 * The answer of one connection; close releases it.
 */
public class Response implements Closeable {
    private final HttpURLConnection connection;
    private final int code;

    Response(HttpURLConnection connection) throws IOException {
        this.connection = connection;
        // getResponseCode blocks until the status line arrives and throws IOException when no
        // answer comes, so a Response only exists for an answered request.
        this.code = connection.getResponseCode();
    }

    public int code() {
        return code;
    }

    public Map<String, List<String>> headers() {
        return connection.getHeaderFields();
    }

    /**
     * Reads the whole body.
     */
    public byte[] body() throws IOException {
        // For a status of 400 or above HttpURLConnection throws here instead of returning the
        // body; the stream is closed afterwards, so the body is read once.
        InputStream in = connection.getInputStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            HttpUtils.closeQuietly(in);
        }
    }

    @Override
    public void close() {
        connection.disconnect();
    }
}
