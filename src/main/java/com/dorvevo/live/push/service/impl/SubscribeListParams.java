/*
 * Builds the request payload for the tag list call; its data is the single action pair
 * ac=subscribeList.
 */
package com.dorvevo.live.push.service.impl;

import com.dorvevo.live.mob.service.impl.RequestWrap;

public class SubscribeListParams {

    public RequestWrap buildSubscribeListParams() {
        RequestWrap wrap = new RequestWrap();
        wrap.setData("ac=subscribeList");
        return wrap;
    }
}
