/*
 * Implements both push service interfaces; the tag list call goes straight to the HTTP service,
 * and any ActionException is passed on unchanged.
 */
package com.dorvevo.live.push.service.impl;

import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.mob.service.ActionException;
import com.dorvevo.live.push.LivePushModule;
import com.dorvevo.live.push.service.ILivePushHttpService;
import com.dorvevo.live.push.service.ILivePushLocalService;

import java.util.List;

public class LocalLivePushService implements ILivePushHttpService, ILivePushLocalService {

    private static final String TAG = LocalLivePushService.class.getSimpleName();

    private HttpLivePushService service;

    private AMApplication application;

    private LivePushModule pushModule;

    /**
     * Stores the collaborators as given; none of them is checked for null.
     */
    public LocalLivePushService(HttpLivePushService service, AMApplication application, LivePushModule pushModule) {
        this.service = service;
        this.application = application;

        this.pushModule = pushModule;
    }

    @Override
    public List<String> getPushSubscribeList() throws ActionException {
        // Nothing is cached here: each call runs fetchSubscribeList and so sends a new request.
        return service.fetchSubscribeList();
    }

}
