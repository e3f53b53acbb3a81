/*
 * Hands out one shared SubscribeListRequest mark per holder, created on first use.
 */
package com.dorvevo.live.push.request;

import com.dorvevo.live.mob.task.BaseHolder;
import com.dorvevo.live.push.request.subscribe.SubscribeListRequest;

public class PushTaskHolder extends BaseHolder {

    private static final String TAG = PushTaskHolder.class.getSimpleName();

    private SubscribeListRequest subscribeTask;

    /**
     * Synchronized so that callers racing on the first call still get the same instance, and so
     * every caller passes the same mark.
     */
    public synchronized SubscribeListRequest getSubscribeListRequest() {
        if (this.subscribeTask == null) {
            this.subscribeTask = new SubscribeListRequest();
        }
        return this.subscribeTask;
    }
}
