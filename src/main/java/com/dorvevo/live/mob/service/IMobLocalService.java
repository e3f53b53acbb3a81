/*
 * Empty contract for local services, marked only by extending MobService.
 */
package com.dorvevo.live.mob.service;

public interface IMobLocalService extends MobService{


}
