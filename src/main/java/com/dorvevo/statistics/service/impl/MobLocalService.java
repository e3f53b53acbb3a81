/*
 * Saves analytics records through the storage object from the locator and, when the device is
 * online, uploads them through the remote service. Stored launch and visit records are deleted
 * only after their upload returns without an exception. Events are merged with the stored ones and
 * the whole store is cleared after a successful send. Storage read failures are swallowed and
 * treated as empty lists, so a broken store stops uploads rather than crashing the caller. Visits
 * go in two steps: updateVisitStat records or extends a visit locally, and reportVisitRecord sends
 * what is stored.
 */
package com.dorvevo.statistics.service.impl;

import android.app.Application;

import com.dorvevo.statistics.core.Logger;
import com.dorvevo.statistics.core.ServiceLocator;
import com.dorvevo.statistics.core.StatManager;
import com.dorvevo.statistics.storage.StatDao;
import com.dorvevo.statistics.util.net.NetworkUtil;
import com.dorvevo.statistics.model.PageEvent;
import com.dorvevo.statistics.model.SessionInfo;
import com.dorvevo.statistics.model.StatEvent;
import com.dorvevo.statistics.service.ServiceException;
import com.dorvevo.statistics.service.ServiceListener;

import java.util.ArrayList;
import java.util.List;

public class MobLocalService implements ServiceListener {
    public static final String TAG = MobLocalService.class.getSimpleName();
    protected MobRemoteService remoteService;
    protected Application app;
    protected ServiceLocator dbFactory;

    public MobLocalService(Application app, MobRemoteService mobService, ServiceLocator dbFactory) {
        this.app = app;
        this.remoteService = mobService;
        this.dbFactory = dbFactory;
    }

    @Override
    public void handleAppLaunch(long launchtime) {
        SessionInfo sessionInfo = new SessionInfo();
        // The launch time is both id and timestamp, so launch time 12345 gives session id "12345"
        // and timestamp 12345.
        sessionInfo.setSessionId(Long.toString(launchtime));
        sessionInfo.setTimestamp(launchtime);
        Logger.info(StatManager.getConfig().isDebug(), "StatApi", "App launch:\naction_time=" + sessionInfo.getTimestamp());
        StatDao statDao = dbFactory.getStorageService();
        // A failed save is ignored and the method still goes on to upload whatever launches are
        // already stored.
        try {
            statDao.saveAppLaunch(sessionInfo);
        } catch (Exception e) {
        }
        if (NetworkUtil.isConnected(app)) {
            List<SessionInfo> appLaunchList;
            try {
                appLaunchList = statDao.getAppLaunchList();
            } catch (Exception e) {
                // An unreadable store counts as empty, so the size check below skips the upload.
                appLaunchList = new ArrayList<SessionInfo>();
            }
            try {
                if (appLaunchList.size() > 0) {
                    Logger.info(StatManager.getConfig().isDebug(), "StatApi", "Send launch log .............");
                    // Throws ServiceException when the request cannot be built or the server
                    // replies with a non-zero code, which skips the delete so the launches stay
                    // stored for a later attempt.
                    remoteService.uploadLaunchLogs(appLaunchList);
                    Logger.info(StatManager.getConfig().isDebug(), "StatApi", "Success!\nLaunch log size:" + appLaunchList.size());
                    // Deletes exactly the list that was sent, after the upload returned.
                    statDao.deleteAppLaunchList(appLaunchList);
                }
            } catch (Exception e) {
                Logger.error(StatManager.getConfig().isDebug(), "StatApi", "handleAppLaunch Failure!", e);
            }
        }
    }

    @Override
    public void handleSendEvent(List<StatEvent> statEventList) {
        boolean isSendSuccess = false;
        StatDao statDao = dbFactory.getStorageService();
        List<StatEvent> eventList;
        try {
            eventList = statDao.getEventList();
        } catch (Exception e) {
            // When the stored events cannot be read, the store is also cleared, so those events
            // are dropped rather than retried.
            eventList = new ArrayList<StatEvent>();
            try {
                statDao.clearEvents();
            } catch (Exception ee) {
            }
        }
        // Will hold only the incoming events that are not already stored, so only they need saving
        // if the send fails.
        List<StatEvent> newEventList = new ArrayList<StatEvent>();
        boolean isEventListUpdated=false;
        if (statEventList!=null && statEventList.size() > 0) {
            newEventList.addAll(statEventList);
            // Walks backwards so removing by index does not shift entries not yet checked: with
            // three items, removing index 2 leaves indexes 0 and 1 in place.
            for (int index = newEventList.size() - 1; index >= 0; index--) {
                StatEvent statEvent = newEventList.get(index);
                // Matching uses StatEvent's equals through contains.
                if (eventList.contains(statEvent)) {
                    newEventList.remove(index);
                }
            }
            if (newEventList.size() > 0) {
                // Stored and new events are sent together as one batch.
                eventList.addAll(newEventList);
                isEventListUpdated=true;
            }
        }
        if (NetworkUtil.isConnected(app)) {
            try {
                // An empty merged list makes the builder throw ServiceException code 1, which
                // lands in the catch below with nothing new to save.
                remoteService.uploadEventLogs(eventList);
                isSendSuccess=true;
            } catch (ServiceException e) {
                if (isEventListUpdated) {
                    try {
                        // Only the new events are saved, because the stored ones are still in
                        // storage.
                        statDao.saveEventList(newEventList);
                    } catch (Exception ex) {
                    }
                }
            }
            if (isSendSuccess) {
                try {
                    // Clears the whole event store, since everything stored was part of the batch
                    // just sent.
                    statDao.clearEvents();
                } catch (Exception e) {
                }
            }
        } else {
            // Offline, the new events are kept for the next call that has a connection.
            if (isEventListUpdated) {
                try {
                    statDao.saveEventList(newEventList);
                } catch (Exception ex) {}
            }
        }
    }

    @Override
    public void reportVisitRecord() {
        if (NetworkUtil.isConnected(app)) {
            List<PageEvent> pageEventList;
            try {
                pageEventList = dbFactory.getStorageService().getVisitList();
            } catch (Exception e) {
                pageEventList = new ArrayList<PageEvent>();
            }
            try {
                // An empty or unreadable visit store sends nothing.
                if (pageEventList.size() > 0) {
                    Logger.info(StatManager.getConfig().isDebug(), "StatApi", "Send visit log .............");
                    remoteService.uploadVisitLogs(pageEventList);
                    Logger.info(StatManager.getConfig().isDebug(), "StatApi", "Success!\nVisit log size:" + pageEventList.size());
                    // Removes the sent visits only after the upload returned without an exception.
                    dbFactory.getStorageService().deleteVisitList(pageEventList);
                }
            } catch (Exception e) {
                Logger.error(StatManager.getConfig().isDebug(), "StatApi", "reportVisitRecord Failure!", e);
            }
        }
    }

    @Override
    public void updateVisitStat(PageEvent pageEvent) {
        StatDao statDao = dbFactory.getStorageService();
        List<PageEvent> visitList;
        try {
            visitList = statDao.getVisitList();
        } catch (Exception e) {
            visitList = new ArrayList<PageEvent>();
        }
        try {
            int listSize = visitList.size();
            // While any visit is stored, the newest one, the last in the list, is updated by
            // record id instead of adding a row, so a new row is inserted only when the store is
            // empty.
            if (listSize > 0) {
                PageEvent record = visitList.get(listSize - 1);
                statDao.updateVisit(record.getRecordId(), pageEvent);
                // Logs the times read before the update, not the values from pageEvent.
                Logger.info(StatManager.getConfig().isDebug(), "StatApi", "Update visit log:\nstart_time=" + record.getStartTime() + " end_time=" + record.getEndTime());
            } else {
                statDao.insertVisit(pageEvent);
                Logger.info(StatManager.getConfig().isDebug(), "StatApi", "Insert visit log:\nstart_time=" + pageEvent.getStartTime() + " end_time=" + pageEvent.getEndTime());
            }
        } catch (Exception e) {
            Logger.error(StatManager.getConfig().isDebug(), "StatApi", "updateVisitStat Failure!", e);
        }
    }
}
