/*
 * Serves both MQTT service interfaces by passing calls to an HTTP client and keeping results in
 * the MQTT module. Fetching address info first stamps the update time in the module's preferences,
 * then saves any info returned to the address store and reports whether that save worked.
 */
package com.dorvevo.mqtt.service.impl;

import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.mob.model.MqttAddressInfo;
import com.dorvevo.live.mob.service.ActionException;
import com.dorvevo.mqtt.MqttModule;
import com.dorvevo.mqtt.service.IMqttHttpService;
import com.dorvevo.mqtt.service.IMqttLocalService;

import java.util.Set;

public class LocalMqttService
  implements IMqttHttpService, IMqttLocalService
{
  private static final String TAG = LocalMqttService.class.getSimpleName();
  private AMApplication application;
  private MqttHttpClient liveService;
  private MqttModule mqttModule;

  public LocalMqttService(MqttHttpClient httpClient, AMApplication application, MqttModule mqttModule)
  {
    this.liveService = httpClient;
    this.application = application;
    this.mqttModule = mqttModule;
  }

  // Records the update time; succeeds trivially when no address info was returned.
  public boolean updateMqttAddressInfo()
    throws ActionException
  {
    boolean updated = true;
    // If this throws ActionException, the stored update time stays unchanged.
    MqttAddressInfo addressInfo = liveService.getMqttAddressInfo();
    // The time is stamped even when the fetch returns null, so an empty result still counts as a
    // fresh check.
    mqttModule.getMqttPreferences().setAddressUpdateTime(System.currentTimeMillis());
    if (addressInfo != null)
    	updated = mqttModule.getAddressStore().saveAddressInfo(addressInfo);
    return updated;
  }

  public Set getPushSubscribeList()
    throws ActionException
  {
    // Returns the client's result directly; an ActionException from the client reaches the caller.
    return liveService.getPushSubscribeList();
  }
  
}
