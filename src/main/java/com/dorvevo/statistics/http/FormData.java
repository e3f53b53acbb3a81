/*
 * A form-encoded body is built by appending each field to one buffer as it is added; HttpClient
 * reads the bytes and content type when it sends a POST.
 */
package com.dorvevo.statistics.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * application/x-www-form-urlencoded 表单数据，字段按添加顺序以 UTF-8 编码
 */
public class FormData {
    public static final String CONTENT_TYPE = "application/x-www-form-urlencoded; charset=utf-8";

    private final StringBuilder content = new StringBuilder();

    public FormData addField(String name, String value) {
        if (content.length() > 0) {
            content.append('&');
        }
        // Names and values are percent-encoded with spaces as '+': addField("a b", "x&y") then
        // addField("c", null) gives a+b=x%26y&c=.
        content.append(encode(name)).append('=').append(encode(value == null ? "" : value));
        return this;
    }

    public byte[] getBytes() {
        try {
            return content.toString().getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            return content.toString().getBytes();
        }
    }

    public String getContentType() {
        return CONTENT_TYPE;
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
