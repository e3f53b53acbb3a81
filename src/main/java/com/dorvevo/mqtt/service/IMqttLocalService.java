/*
 * Marker type that adds no methods beyond those of MobService.
 */
package com.dorvevo.mqtt.service;

import com.dorvevo.live.mob.service.MobService;

public abstract interface IMqttLocalService extends MobService
{
}
