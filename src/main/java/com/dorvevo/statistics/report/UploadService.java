package com.dorvevo.statistics.report;

import android.app.Application;

import com.dorvevo.statistics.core.Logger;
import com.dorvevo.statistics.core.StatManager;
import com.dorvevo.statistics.model.PageEvent;
import com.dorvevo.statistics.model.SessionInfo;
import com.dorvevo.statistics.model.StatEvent;
import com.dorvevo.statistics.model.mark.AppLaunchMark;
import com.dorvevo.statistics.model.mark.PageMark;
import com.dorvevo.statistics.model.mark.StatTaskBase;
import com.dorvevo.statistics.service.ServiceListener;
import com.dorvevo.statistics.service.impl.MobLocalService;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 统计记录的异步处理：所有任务在一个后台线程上按提交顺序执行，
 * listener 为 null 时交给本地服务（保存后上传）
 */
public class UploadService {
    private MobLocalService localService;
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    public UploadService(Application application, MobLocalService localService) {
        this.localService = localService;
    }

    public void uploadLaunch(ServiceListener listener, AppLaunchMark mark, final long launchTime) {
        final ServiceListener target = listener != null ? listener : localService;
        submit(mark, new Runnable() {
            @Override
            public void run() {
                target.handleAppLaunch(launchTime);
            }
        });
    }

    public void uploadPendingVisit(ServiceListener listener, PageMark mark) {
        final ServiceListener target = listener != null ? listener : localService;
        submit(mark, new Runnable() {
            @Override
            public void run() {
                target.reportVisitRecord();
            }
        });
    }

    public void uploadVisit(ServiceListener listener, PageMark mark, PageEvent pageEvent) {
        final ServiceListener target = listener != null ? listener : localService;
        // A copy, since the page event keeps changing on the main thread.
        final PageEvent visit = new PageEvent();
        visit.setRecordId(pageEvent.getRecordId());
        visit.setStartTime(pageEvent.getStartTime());
        visit.setEndTime(pageEvent.getEndTime());
        visit.setDuration(pageEvent.getTime());
        submit(mark, new Runnable() {
            @Override
            public void run() {
                target.updateVisitStat(visit);
            }
        });
    }

    public void uploadEvent(ServiceListener listener, SessionInfo sessionInfo, final List<StatEvent> eventList) {
        final ServiceListener target = listener != null ? listener : localService;
        Logger.debug(StatManager.getConfig().isDebug(), "StatApi", "Upload " + eventList.size() + " events, session "
                + (sessionInfo == null ? null : sessionInfo.getSessionId()));
        submit(null, new Runnable() {
            @Override
            public void run() {
                target.handleSendEvent(eventList);
            }
        });
    }

    private void submit(final StatTaskBase mark, final Runnable task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (mark != null) {
                    mark.setTaskStatus(1);
                    mark.setLastExecuteTime(System.currentTimeMillis());
                }
                try {
                    task.run();
                } catch (Exception e) {
                    Logger.error(StatManager.getConfig().isDebug(), "StatApi", "Upload task failed: " + mark, e);
                } finally {
                    if (mark != null) {
                        mark.setTaskStatus(0);
                    }
                }
            }
        });
    }
}
