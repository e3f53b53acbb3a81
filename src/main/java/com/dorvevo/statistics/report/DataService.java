package com.dorvevo.statistics.report;

import com.dorvevo.statistics.model.SessionInfo;
import com.dorvevo.statistics.model.mark.AppLaunchMark;
import com.dorvevo.statistics.model.mark.PageMark;

/**
 * Holds the current launch session and the marks of the upload tasks.
 */
public class DataService {
    private SessionInfo sessionInfo;
    private PageMark pageMark = new PageMark();
    private PageMark pendingVisitMark = new PageMark();

    /**
     * Starts a new session at the given launch time.
     */
    public AppLaunchMark createAppLaunchMark(long launchTime) {
        SessionInfo session = new SessionInfo();
        session.setSessionId(Long.toString(launchTime));
        session.setTimestamp(launchTime);
        sessionInfo = session;
        return new AppLaunchMark(launchTime);
    }

    /**
     * Null until the first launch of this process.
     */
    public SessionInfo getSessionInfo() {
        return sessionInfo;
    }

    /**
     * Mark of the task that saves the current visit.
     */
    public PageMark getPageMark() {
        return pageMark;
    }

    /**
     * Mark of the task that sends the stored visits.
     */
    public PageMark getPendingVisit() {
        return pendingVisitMark;
    }
}
