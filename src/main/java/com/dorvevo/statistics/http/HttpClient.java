/*
 * The Builder collects a proxy, timeouts and an optional trust store. execute opens one
 * HttpURLConnection per request, applies these settings and the request's headers, writes a form
 * body as a POST or otherwise sends a GET, and returns a Response that has already read the
 * status. The latest connection is also kept so that close can drop it.
 */
package com.dorvevo.statistics.http;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * 基于 HttpURLConnection 的同步 HTTP 客户端
 */
public class HttpClient {
    private final Proxy proxy;
    private final int connectTimeout;
    private final int readTimeout;
    private final KeyStore trustStore;
    /**
     * Overwritten by each execute; only close reads it.
     */
    private HttpURLConnection connection;

    private HttpClient(Builder builder) {
        this.proxy = builder.proxy;
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
        this.trustStore = builder.trustStore;
    }

    /**
     * Sends the request and returns once the status line and headers have arrived.
     */
    public Response execute(Request request) throws IOException {
        URL url = new URL(request.url());
        HttpURLConnection conn = (HttpURLConnection) (proxy != null ? url.openConnection(proxy) : url.openConnection());
        connection = conn;
        // The trust store only applies to https: a new SSLContext is built from it for this
        // connection alone, and plain http connections ignore it.
        if (trustStore != null && conn instanceof HttpsURLConnection) {
            ((HttpsURLConnection) conn).setSSLSocketFactory(sslContext(trustStore).getSocketFactory());
        }
        // The Builder's values default to 0, which HttpURLConnection takes as no timeout.
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        conn.setUseCaches(false);
        // Request headers are set first, so for a POST the form's content type replaces any
        // Content-Type header the request carried.
        for (Map.Entry<String, String> header : request.headers().entrySet()) {
            conn.setRequestProperty(header.getKey(), header.getValue());
        }
        FormData body = request.body();
        if (body != null) {
            byte[] bytes = body.getBytes();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", body.getContentType());
            // Fixed-length mode sends the exact byte count as Content-Length and streams the body
            // instead of buffering it in the connection.
            conn.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(bytes);
                out.flush();
            } finally {
                // The stream is closed even when the write fails; the IOException still leaves
                // execute.
                HttpUtils.closeQuietly(out);
            }
        } else {
            conn.setRequestMethod("GET");
        }
        // The Response constructor calls getResponseCode, and that call is what waits for the
        // server's status line.
        return new Response(conn);
    }

    /**
     * Drops the connection of the last request.
     */
    public void close() {
        if (connection != null) {
            connection.disconnect();
        }
    }

    private static SSLContext sslContext(KeyStore trustStore) throws IOException {
        try {
            // The default trust manager algorithm is given this store only, so certificates
            // outside it fail the handshake. Security errors come out as IOException, so execute
            // has a single exception type.
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trustStore);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, tmf.getTrustManagers(), null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public static class Builder {
        private Proxy proxy;
        private int connectTimeout;
        private int readTimeout;
        private KeyStore trustStore;

        public Builder proxy(Proxy proxy) {
            this.proxy = proxy;
            return this;
        }

        public Builder connectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder readTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        /**
         * Certificates trusted for https; null keeps the system's.
         */
        public Builder trustStore(KeyStore trustStore) {
            this.trustStore = trustStore;
            return this;
        }

        public HttpClient build() {
            return new HttpClient(this);
        }
    }
}
