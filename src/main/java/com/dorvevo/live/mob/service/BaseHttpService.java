/*
 * Sends a RequestWrap over OkHttp and returns the raw response body bytes. requestServiceResource
 * fills in a default host when none is set, looks up the host's AddressInfo in the application's
 * AddressCache, lets the cache check addresses when it has modules, then calls
 * doRequestServiceResource and turns every failure into an ActionException.
 * doRequestServiceResource configures TLS, timeouts, query data, POST body and headers on the
 * client and accepts only HTTP 200. Headers come from getHttpRequestHeaders, which merges device
 * and client details, an encrypted parameter string and any per-request headers. Subclasses supply
 * only the default host.
 */
package com.dorvevo.live.mob.service;

import com.squareup.okhttp.Headers;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.mob.AddressCache;
import com.dorvevo.live.mob.Logger;
import com.dorvevo.live.mob.model.ContextConfig;
import com.dorvevo.live.mob.model.DeviceConfig;
import com.dorvevo.live.mob.service.impl.RequestWrap;
import com.dorvevo.live.mob.util.SslUtils;
import com.dorvevo.live.mob.util.StringUtils;
import com.dorvevo.live.mob.util.crypto.DesUtils;
import com.dorvevo.live.mob.util.net.NetworkChecker;

import java.io.IOException;
import java.net.SocketException;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

public abstract class BaseHttpService {
	protected AMApplication application;
    protected AddressCache addressSelector;
	protected final String logTag;
	public BaseHttpService(AMApplication application, String logTag) {
		this.application = application;
        this.addressSelector = application.getAddressCache();
		this.logTag = logTag;
	}

    public static Map<String, String> getHttpRequestHeaders(AMApplication application, RequestWrap protocol) {
		Map<String, String> headerValues = new HashMap<String, String>();
		headerValues.put("Connection", "close");
		DeviceConfig deviceInfo = application.getDeviceInfo();
        ContextConfig clientInfo = application.getClientInfo();
		// Ten key=value pairs joined by '&', each null value written as empty, e.g. a missing
		// session gives "sessionid=&ts=...".
		StringBuffer paramsBuff = new StringBuffer();
        String serverSessionId = application.getChannelName();
        paramsBuff.append("sessionid=" + (serverSessionId == null ? "" : serverSessionId)).append("&");
        paramsBuff.append("ts=" + (application.getSessionTag() == null ? "" : application.getSessionTag())).append("&"); //获取时间戳
        paramsBuff.append("channel=" + (clientInfo.getCid() == null ? "" : clientInfo.getCid())).append("&");  //获取渠道号
        paramsBuff.append("mac=" + (deviceInfo.getMac() == null ? "" : deviceInfo.getMac())).append("&"); //获取MAC地址
        paramsBuff.append("device=" + (deviceInfo.getImei() == null ? "" : deviceInfo.getImei())).append("&"); //获取IMEI
        paramsBuff.append("imsi=" + (deviceInfo.getSimId() == null ? "" : deviceInfo.getSimId())).append("&"); //获取IMSI
        paramsBuff.append("cuid=" + (deviceInfo.getCuid() == null ? "" : deviceInfo.getCuid())).append("&"); //获取CUID
        paramsBuff.append("useruuid=" + (deviceInfo.getUserUuid() == null ? "" : deviceInfo.getUserUuid())).append("&"); //获取UserUUID
        paramsBuff.append("userid=" + (application.getServerUrl() == null ? "" : application.getServerUrl())).append("&"); //获取UserId
        paramsBuff.append("uid=" + (application.getUserAgent() == null ? "" : application.getUserAgent())); //获取UID
        String clientParams = "";
		try {
            // The pair string is DES-encrypted with the device's key and then URL-encoded; if
            // either step throws, clientparams is sent as an empty string.
            clientParams = StringUtils.urlEncode(DesUtils.encrypt(application.getDeviceInfo().getDesKey(), paramsBuff.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		headerValues.put("clientparams", clientParams);
		headerValues.put("clientmark", String.valueOf(application.getAppId()));
		headerValues.put("model", deviceInfo.getModel());
		headerValues.put("nettype", NetworkChecker.getNetworkType(application));
		headerValues.put("netcode", String.valueOf(NetworkChecker.getNetworkCode(application)));
		headerValues.put("clientvname", deviceInfo.getVersion());
		headerValues.put("clientvcode", String.valueOf(deviceInfo.getVersionCode()));
		headerValues.put("resolution", deviceInfo.getResolution());
        headerValues.put("density", deviceInfo.getDensity());
		headerValues.put("sdkversion", String.valueOf(deviceInfo.getSdkVersion()));
		headerValues.put("vender", clientInfo.getVid());
        headerValues.put("abi", deviceInfo.getAbi());
		// Applied last, so a header set on the RequestWrap replaces a default of the same name.
		if(protocol != null && protocol.getHeaderValues() != null && protocol.getHeaderValues().size() > 0) {
			headerValues.putAll(protocol.getHeaderValues());
		}
		return headerValues;
	}

	protected final byte[] requestServiceResource(RequestWrap protocol) throws ActionException {
        try {
            String urlStr;
            if (protocol.getHost() == null) {
                urlStr = addTransferProtocol(getDefaultHostUrl());
                protocol.setHost(urlStr);
            } else {
                urlStr = protocol.getHost();
            }
            String address = new URI(urlStr).getHost();
            if (address == null) throw new ActionException(3, "requred URL has no domain, urlStr: " + urlStr);
            AddressChecker.AddressInfo addressInfo = this.addressSelector.getAddressInfo(address);
            if (this.addressSelector.hasModules(address)) {
                // A failed address check is logged and ignored; the request still goes out with
                // the entry already looked up.
                try {
                    this.addressSelector.checkAddress(addressInfo, this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The entry must be non-null, since doRequestServiceResource calls isBindHost on it.
            return doRequestServiceResource(protocol, addressInfo);
        } catch (Exception e) { //建立输入流错误, 或地址不存在
            // Error mapping order matters: an ActionException, thrown directly or as a cause,
            // keeps its own code; a SocketException becomes code 4; anything else becomes code 3.
            e.printStackTrace();
            if (e instanceof ActionException)
                throw (ActionException) e;
            if (e.getCause() instanceof ActionException)
                throw (ActionException) e.getCause();
            if (e instanceof SocketException)
                throw new ActionException(4, "network error, please check network:" + e.toString(), e);
            throw new ActionException(3, "operate error:" + e.toString(), e);
        }
    }

    private String addTransferProtocol(String domain) {
        return "http://" + domain;
    }

    final byte[] doRequestServiceResource(RequestWrap protocol, AddressChecker.AddressInfo address) throws ActionException, IOException {
        Response response = null;
        try {
            OkHttpClient httpClient = NetworkChecker.createHttpClient(this.application);
            String urlStr = protocol.getHost();
            if (urlStr.indexOf("https") == 0) {
                // https URLs that contain the default host use the certificate from client info;
                // any other https URL uses the RequestWrap's key store.
                boolean internal = urlStr.indexOf(getDefaultHostUrl()) >= 0;
                SSLSocketFactory sslSocketFactory = SslUtils.getSocketFactory(internal ? application.getClientInfo().getHttpsCertificate() : protocol.getHttpsKeyStore());
                httpClient.setSslSocketFactory(sslSocketFactory);
                httpClient.setHostnameVerifier(SslUtils.getHostnameVerifier());
            }
            // A timeout of zero or less falls back to 20000 ms, while a positive one such as the
            // probe's 10000 is kept.
            httpClient.setConnectTimeout(protocol.getConnectTimeout() > 0 ? protocol.getConnectTimeout() : 20000, TimeUnit.MILLISECONDS);
            httpClient.setReadTimeout(protocol.getSoTimeout() > 0 ? protocol.getSoTimeout() : 20000, TimeUnit.MILLISECONDS);

            if (protocol.getData() != null) {
                urlStr += "?" + protocol.getData() + "&tt=" + System.currentTimeMillis();
            }
            Request.Builder requestBuilder = new Request.Builder().url(urlStr);
            // A non-null body turns the request into a POST; otherwise the builder's default GET
            // is used.
            if (protocol.getPostBody() != null) {
                RequestBody requestBody = protocol.getPostBody();
                Logger.logVerbose(true,logTag, "post info: contentType - " + requestBody.contentType() + " ; content - " + requestBody);
                requestBuilder.post(requestBody);
            }
            // Sends the entry's domain as Host, whatever host the URL itself names.
            if (address.isBindHost()) {
                requestBuilder.addHeader("Host", address.getDomain());
            }
            initRequestHeaders(requestBuilder, protocol);
            Request request = requestBuilder.build();
            Logger.logVerbose(true,logTag, "requestServiceResource sendProtocol \nprotocol: " + protocol + " \nurlStr: " + urlStr + "\npost data: " + protocol.getPostBody() + "\n");
            Headers headers = request.headers();
            Logger.logVerbose(true,logTag, "request.headers()------------ \n" + headers.toString());
            if (protocol.getPostBody() != null) {
                Logger.logVerbose(true,logTag, protocol.getPostBody() + "\n");
            }
            response = httpClient.newCall(request).execute();
            int httpCode = response.code();
            Logger.logVerbose(true,logTag, "requestServiceResource response httpCode: " + httpCode);
            Logger.logVerbose(true,logTag, "response.headers()------------ \n" + response.headers().toString());
            // Only 200 counts as success; any other status, including other 2xx codes, raises code
            // 3 with the status as httpCode.
            if (httpCode != 200) {
                throw new ActionException(3, httpCode, "operate httpcode error:" + httpCode);
            } else {
                // The whole body is read into memory before the finally block closes it.
                byte[] data = response.body().bytes();
                Logger.logVerbose(true,logTag, data == null ? "result=null" : "result size: " + data.length + "\n" + new String(data));
                return data;
            }
        } finally {
            if (response != null)
                try {
                    response.body().close(); //需要关闭input stream
                } catch (Exception e) {
                }
        }
    }

    protected void initRequestHeaders(Request.Builder requestBuilder, RequestWrap protocol) {
        Map<String, String> headerValues = getHttpRequestHeaders(application, protocol);
        for (String key : headerValues.keySet()) {
            // Null header values go out as empty strings; the map is a HashMap, so header order is
            // unspecified.
            requestBuilder.addHeader(key, headerValues.get(key) == null ? "" : headerValues.get(key));
        }
    }

    /**
     * Host without scheme, used when a RequestWrap has none and to decide which https certificate
     * applies.
     */
    protected abstract String getDefaultHostUrl();
}
