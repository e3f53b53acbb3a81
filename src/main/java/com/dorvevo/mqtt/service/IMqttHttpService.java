package com.dorvevo.mqtt.service;

import com.dorvevo.live.mob.service.IService;
import com.dorvevo.live.mob.service.ServiceException;

import java.util.Set;

/**
 * Both calls can throw ServiceException, so callers must handle failure.
 */
public abstract interface IMqttHttpService extends IService
{
  public abstract boolean updateMqttAddressInfo()
    throws ServiceException;

  public abstract Set getPushSubscribeList()
    throws ServiceException;
}
