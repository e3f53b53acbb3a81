/*
 * Sends a synchronous HTTP request for a statistics service and returns the response body bytes.
 * Subclasses supply the host, and execute fills it into the wrap when unset. executeRequest then
 * builds a client with proxy, timeouts and an optional trust store, appends query data, adds
 * headers from getHeaders and sends the request. Failures reach the caller as ServiceException,
 * with code 4 for socket errors and 3 otherwise.
 */
package com.dorvevo.statistics.service;

import android.app.Application;

import com.dorvevo.statistics.core.Logger;
import com.dorvevo.statistics.core.ServiceLocator;
import com.dorvevo.statistics.http.HttpClient;
import com.dorvevo.statistics.http.HttpUtils;
import com.dorvevo.statistics.http.Request;
import com.dorvevo.statistics.http.Response;
import com.dorvevo.statistics.service.impl.ProtocolWrap;
import com.dorvevo.statistics.util.net.NetworkUtil;

import java.io.IOException;
import java.net.Proxy;
import java.net.SocketException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 基本统计接口的封装
 *
 */
public abstract class BaseService<T extends ServiceLocator> {

    protected Application application;
    protected T statConfig;
    protected final String tag;

    public BaseService(Application application, T statConfig, String tag) {
        this.application = application;
        this.statConfig = statConfig;
        this.tag = tag;
    }

    /**
     * 获得统计服务的连接Host
     */
    protected abstract String getHost();

    /**
     * 转换为http连接模式
     */
    private String toHttpUrl(String host) {
        return "http://" + host;
    }

    /**
     * 获取请求头参数
     *
     * @return 请求头参数
     */
    public Map<String, String> getHeaders(ServiceLocator serviceLocator, ProtocolWrap wrap) {
        // The base headers hold only Connection: close; subclasses override getHeaders to add
        // more, and addHeaders sends whatever map it returns.
        Map<String, String> headers = new HashMap();

        headers.put("Connection", "close");

        return headers;
    }

    /**
     * 增加请求头参数
     */
    protected void addHeaders(Request.Builder request, ProtocolWrap wrap) {
        Map<String, String> headers = getHeaders(statConfig, wrap);
        Set<String> keys = headers.keySet();
        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = headers.get(key);
            // A null header value is sent as an empty string rather than skipped.
            request.header(key, value == null ? "" : value);
        }
    }

    /**
     * 同步的http请求
     */
    final protected byte[] execute(ProtocolWrap wrap) throws ServiceException {

        byte[] result = null;
        try {
            if (wrap.getHost() == null) {
                wrap.setHost(toHttpUrl(getHost()));
            }
            result = executeRequest(wrap);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Exceptions are mapped in order: a ServiceException is rethrown as is, one held as
            // the cause is unwrapped, a SocketException becomes code 4, and anything else becomes
            // code 3.
            if (ex instanceof ServiceException) {
                throw (ServiceException) ex;
            } else if (ex.getCause() instanceof ServiceException) {
                throw (ServiceException) ex.getCause();
            }
            if (ex instanceof SocketException) {
                throw new ServiceException(4, "network error, please check network:" + ex.toString(), ex);
            }
            throw new ServiceException(3, "operate error:" + ex.toString(), ex);
        }
        return result;
    }

    final byte[] executeRequest(ProtocolWrap wrap) throws ServiceException, IOException {
        Response responseHandle = null;
        HttpClient httpClient = null;
        byte[] result = null;
        try {
            HttpClient.Builder builder = new HttpClient.Builder();
            Proxy proxy = NetworkUtil.getProxy(application);
            if (null != proxy) {
                builder.proxy(proxy);
            }

            String urlString = wrap.getHost();

            // This is a substring test: an https URL whose text does not contain this service's
            // host is treated as external and trusts the wrap's key store.
            if (urlString.contains("https") && !urlString.contains(getHost())) {
                builder.trustStore(wrap.getHttpsKeyStore());
            }
            // A timeout of zero or less falls back to 20000 ms; for example, a wrap with connect
            // timeout 0 gets 20 seconds.
            builder.connectTimeout(wrap.getConnectTimeout() <= 0 ? 20000 : wrap.getConnectTimeout());
            builder.readTimeout(wrap.getSoTimeout() <= 0 ? 20000 : wrap.getSoTimeout());

            int statusCode = -1;
            if (null != wrap.getData()) {
                urlString = urlString + "?" + wrap.getData() + "&tt=" + System.currentTimeMillis();
            }
            Request.Builder rb = new Request.Builder().url(urlString);
            // A payload, when present, becomes the request body; without one the request carries
            // no body.
            if (null != wrap.getPayload()) {
                rb.body(wrap.getPayload());
            }

            addHeaders(rb, wrap);
            Request request = rb.build();
            httpClient = builder.build();

            responseHandle = httpClient.execute(request);

            statusCode = responseHandle.code();

            Logger.verbose(false, tag, "requestServiceResource response httpCode: "
                    + statusCode);

            Logger.verbose(false, tag, "response.headers()------------ \n" + responseHandle.headers().toString());

            // Only status 200 yields a result; any other status, including other 2xx codes, throws
            // code 3 with the status attached.
            if (statusCode == 200) {
                result = responseHandle.body();
                Logger.verbose(false, tag,
                        result == null ? "result=null" : "result size: " + result.length + "\n"
                                + new String(result));
            } else {
                throw new ServiceException(3, statusCode, "operate httpcode error:"
                        + statusCode);
            }
        } catch (Exception ex) {
            // The client is closed here only on failure, before the exception is rethrown; the
            // response is closed in finally on every path once it exists.
            if (httpClient != null) {
                httpClient.close();
            }
            throw ex;
        } finally {
            if (responseHandle != null) {
                HttpUtils.closeQuietly(responseHandle);
            }
        }
        return result;
    }
}
