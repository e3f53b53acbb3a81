/*
 * Sends batched launch, visit and event logs to one fixed host. Each upload builds a ProtocolWrap
 * through RequestBuilder and sends it with the inherited execute. The reply bytes are then parsed
 * by a fresh DefaultResponseHandler, which throws ServiceException on a non-zero reply code. A
 * null or empty list fails in the builder with code 1 before any request is made.
 */
package com.dorvevo.statistics.service.impl;

import android.app.Application;

import com.dorvevo.statistics.core.ServiceLocator;
import com.dorvevo.statistics.model.PageEvent;
import com.dorvevo.statistics.model.SessionInfo;
import com.dorvevo.statistics.model.StatEvent;
import com.dorvevo.statistics.service.BaseService;
import com.dorvevo.statistics.service.ServiceException;

import java.util.List;

public class MobRemoteService extends BaseService {
    private RequestBuilder requestBuilder;
    public static final String TAG = MobRemoteService.class.getSimpleName();

    public MobRemoteService(Application application, ServiceLocator serviceLocator, RequestBuilder requestBuilder) {
        super(application, serviceLocator, TAG);
        this.requestBuilder = requestBuilder;
    }

    @Override
    protected String getHost() {
        // Host and path passed to the base class, with no scheme.
        return "api.stats.example/service/api.do";
    }


    public void uploadLaunchLogs(List<SessionInfo> appLaunchList) throws ServiceException {
        byte[] bt = execute(requestBuilder.buildLaunchRequest(appLaunchList));
        // parse throws ServiceException without declaring it, and this method's throws clause lets
        // callers catch it by type.
        new DefaultResponseHandler().parse(bt);
    }


    public void uploadVisitLogs(List<PageEvent> statVisitList) throws ServiceException {
        byte[] bt = execute(requestBuilder.buildVisitRequest(statVisitList));
        new DefaultResponseHandler().parse(bt);
    }


    public void uploadEventLogs(List<StatEvent> statEventList) throws ServiceException {
        byte[] bt = execute(requestBuilder.buildEventRequest(statEventList));
        new DefaultResponseHandler().parse(bt);
    }
}
