/*
 * Sends the subscribe list request to the push endpoint and parses the reply into tag strings.
 */
package com.dorvevo.live.push.service.impl;

import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.mob.service.ActionException;
import com.dorvevo.live.mob.service.BaseHttpService;

import java.util.List;

public class HttpLivePushService extends BaseHttpService {

    private static final String baseHost = AMApplication.serverHost;
    /**
     * Built once from AMApplication.serverHost when the class loads, so later changes to the host
     * are not picked up.
     */
    public static final String SERVICE_URL = baseHost + "/service/api.do";

    private SubscribeListParams paramsBuilder;

    public HttpLivePushService(AMApplication application, SubscribeListParams paramsBuilder) {
        super(application, "HttpLivePushService");
        this.paramsBuilder = paramsBuilder;
    }

    @Override
    protected String getDefaultHostUrl() {
        return SERVICE_URL;
    }

    public List<String> fetchSubscribeList() throws ActionException {
        // The request parameters carry ac=subscribeList; the raw response bytes go to a fresh
        // parser on each call.
        byte[] results = requestServiceResource(paramsBuilder.buildSubscribeListParams());
        SubscribeListParser parser = new SubscribeListParser();
        parser.parse(results);
        return parser.getSubscribeList();
    }

}
