/*
 * Builds the form-style data strings for the three service actions as "ac=..." key/value pairs
 * joined by "&". Each string goes into a new RequestWrap, and every other setting of that wrap
 * keeps its default.
 */
package com.dorvevo.live.mob.service.impl;

public abstract class RequestBuilder {

    private String serviceAction = "serverDomainIpList";

    public RequestWrap buildServerDomainIpRequest() {
        RequestWrap requestWrap = new RequestWrap();
        StringBuilder dataBuilder = new StringBuilder();
        dataBuilder.append("ac=").append(serviceAction);
        requestWrap.setData(dataBuilder.toString());
        return requestWrap;
    }

    public RequestWrap buildClientUpdateRequest(String crc32Str, boolean isSilent, int versionCode) {
        RequestWrap requestWrap = new RequestWrap();
        StringBuilder dataBuilder = new StringBuilder();
        dataBuilder.append("ac=clientUpdate&md5=");
        dataBuilder.append(crc32Str).append("&manual=");
        // A true isSilent sends manual=1. For example, hash "abc", silent true and version 12 give
        // "ac=clientUpdate&md5=abc&manual=1&packagetype=12".
        dataBuilder.append(isSilent ? 1 : 0);
        dataBuilder.append("&packagetype=");
        dataBuilder.append(versionCode);
        requestWrap.setData(dataBuilder.toString());
        return requestWrap;
    }

    public RequestWrap buildPatchListRequest() {
        RequestWrap requestWrap = new RequestWrap();
        StringBuilder dataBuilder = new StringBuilder();
        dataBuilder.append("ac=patchInfo");
        requestWrap.setData(dataBuilder.toString());
        return requestWrap;
    }
}
