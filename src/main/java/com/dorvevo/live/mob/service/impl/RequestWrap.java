/*
 * Holds the settings for one request: the data string, an optional POST body, headers, host, two
 * timeouts, a retry flag and an HTTPS key store. RequestBuilder fills in only the data, and the
 * other fields keep their defaults unless a caller sets them.
 */
package com.dorvevo.live.mob.service.impl;

import com.squareup.okhttp.RequestBody;

import java.security.KeyStore;
import java.util.Map;

public class RequestWrap {

    private String data;
    private RequestBody postBody;
    private Map<String, String> headerValues;
    private String host;
    /**
     * Both timeouts start at -1 until their setters are called.
     */
    private int connectTimeout = -1;
    private int soTimeout = -1;
    /**
     * Starts true. This class has no getter for it, so within this class only toString reads it.
     */
    private boolean retryEnabled = true;
    private KeyStore httpsKeyStore;

    public RequestWrap() {
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void appendData(String data) {
        // Appends to the existing string. On a wrap whose data is still null, Java string
        // concatenation makes appendData("x") give "nullx", so setData should come first.
        this.data += data;
    }

    public void setPostBody(RequestBody postBody) {
        this.postBody = postBody;
    }


    public RequestBody getPostBody() {
        return postBody;
    }

    public Map<String, String> getHeaderValues() {
        return headerValues;
    }

    public void setHeaderValues(Map<String, String> headerValues) {
        this.headerValues = headerValues;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getSoTimeout() {
        return soTimeout;
    }

    public void setSoTimeout(int soTimeout) {
        this.soTimeout = soTimeout;
    }

    public void setRetryEnabled(boolean retryEnabled) {
        this.retryEnabled = retryEnabled;
    }

    public KeyStore getHttpsKeyStore() {
        return httpsKeyStore;
    }

    @Override
    public String toString() {
        // Builds a one-line dump of all eight fields, with labels that do not all match the field
        // names.
        return "ProtocolWrap{" +
                "getData='" + data + '\'' +
                ", postBody=" + postBody +
                ", headerValues=" + headerValues +
                ", host='" + host + '\'' +
                ", connectTimeout=" + connectTimeout +
                ", soTimeout=" + soTimeout +
                ", reTry=" + retryEnabled +
                ", httpsKeyStore=" + httpsKeyStore +
                '}';
    }
}
