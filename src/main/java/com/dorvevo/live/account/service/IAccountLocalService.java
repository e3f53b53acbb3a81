/*
 * Declares no methods beyond those inherited from MobService.
 */
package com.dorvevo.live.account.service;

import com.dorvevo.live.mob.service.MobService;

public interface IAccountLocalService extends MobService {

}
