/*
 * Callbacks a service invokes for app launches, batches of sent events, visit record reporting and
 * page visit updates.
 */
package com.dorvevo.statistics.service;

import com.dorvevo.statistics.model.PageEvent;
import com.dorvevo.statistics.model.StatEvent;

import java.util.List;

/**
 * 服务回掉的监听类
 *
 */
public interface ServiceListener {
	void handleAppLaunch(long launchtime);

	void handleSendEvent(List<StatEvent> statEventList);

	void reportVisitRecord();

	void updateVisitStat(PageEvent pageEvent);
}
