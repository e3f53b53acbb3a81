/*
 * The Builder gathers a url, an optional form body and headers, and build checks the url and
 * copies the headers. HttpClient reads them back through url, body and headers, and treats a
 * non-null body as a POST.
 */
package com.dorvevo.statistics.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A GET request, or a POST when it carries a form body.
 */
public class Request {
    private final String url;
    private final FormData body;
    private final Map<String, String> headers;

    private Request(Builder builder) {
        this.url = builder.url;
        this.body = builder.body;
        // Because of the copy, headers added to the builder after build do not reach this request;
        // insertion order is kept, and HttpClient sets the headers in that order.
        this.headers = new LinkedHashMap<String, String>(builder.headers);
    }

    public String url() {
        return url;
    }

    public FormData body() {
        return body;
    }

    public Map<String, String> headers() {
        return headers;
    }

    public static class Builder {
        private String url;
        private FormData body;
        private final Map<String, String> headers = new LinkedHashMap<String, String>();

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder body(FormData body) {
            this.body = body;
            return this;
        }

        public Builder header(String name, String value) {
            // A repeated name replaces the earlier value but keeps its first position.
            headers.put(name, value);
            return this;
        }

        public Request build() {
            if (url == null) {
                throw new IllegalStateException("url == null");
            }
            return new Request(this);
        }
    }
}
