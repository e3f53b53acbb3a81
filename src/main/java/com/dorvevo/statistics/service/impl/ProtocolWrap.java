/*
 * Mutable holder for one outgoing request: a query data string, host, form payload, timeouts and
 * an HTTPS key store. Only data, host and payload have setters here. The timeouts stay -1, the key
 * store stays null, and the headers and retry flag keep their declared values unless changed by
 * code in this class, which has no setters for them.
 */
package com.dorvevo.statistics.service.impl;

import com.dorvevo.statistics.http.FormData;

import java.security.KeyStore;
import java.util.Map;

public class ProtocolWrap {
    private Map<String, String> headerValues;
    private String data;
    private String host;
    private int connectTimeout = -1;
    private int soTimeout = -1;
    private KeyStore httpsKeyStore;
    private boolean retry = true;
    private FormData payload;

    public void setPayload(FormData payload) {
        this.payload = payload;
    }

    public void setData(String data) {
        this.data = data;
    }

    public FormData getPayload() {
        return payload;
    }

    public String getData() {
        return data;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }


    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getSoTimeout() {
        return soTimeout;
    }

    public KeyStore getHttpsKeyStore() {
        return httpsKeyStore;
    }

    @Override
    public String toString() {
        // Leaves out the payload, so the form body never appears in this text.
        return "ProtocolWrap{" +
                "getData='" + data + '\'' +
                ", headerValues=" + headerValues +
                ", host='" + host + '\'' +
                ", connectTimeout=" + connectTimeout +
                ", soTimeout=" + soTimeout +
                ", reTry=" + retry +
                ", httpsKeyStore=" + httpsKeyStore +
                '}';
    }
}
