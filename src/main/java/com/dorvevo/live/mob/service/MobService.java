/*
 * Empty marker type shared by the HTTP and local service interfaces.
 */
package com.dorvevo.live.mob.service;

public interface MobService {
}
