package com.dorvevo.mqtt.service;

import com.dorvevo.live.mob.service.MobService;
import com.dorvevo.live.mob.service.ActionException;

import java.util.Set;

/**
 * Both calls can throw ActionException, so callers must handle failure.
 */
public abstract interface IMqttHttpService extends MobService
{
  public abstract boolean updateMqttAddressInfo()
    throws ActionException;

  public abstract Set getPushSubscribeList()
    throws ActionException;
}
