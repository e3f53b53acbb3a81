/*
 * Marker service type with no methods of its own beyond MobService.
 */
package com.dorvevo.live.push.service;

import com.dorvevo.live.mob.service.MobService;

public abstract interface ILivePushLocalService extends MobService{

}
