/*
 * Service contract whose one method returns the subscribed push tags; failures surface as
 * ActionException.
 */
package com.dorvevo.live.push.service;

import com.dorvevo.live.mob.service.ActionException;
import com.dorvevo.live.mob.service.MobService;

import java.util.List;

public abstract interface ILivePushHttpService extends MobService {

    /**
     *  获取所有的订阅标签
     */
    public abstract List<String> getPushSubscribeList() throws ActionException;
}
