package com.dorvevo.live.mob.stat;

import android.content.Context;

import com.dorvevo.statistics.StatApi;

/**
 * 应用的统计入口：事件经 StatApi 记入自己的统计模块（启用时）。页面停留时长由 BaseActivity 旁边的
 * StatApi.onPageResume/onPageEnd 记录，resume/pause 不再另记。
 */
public class AnalyticManager {
    /**
     * Action id for an event id that is not a number; its params are the event id and the label.
     */
    public static final int EVENT_NAMED = 0;

    private static boolean enabled;
    private static Context appContext;

    public static void setEnabled(boolean enabled) {
        AnalyticManager.enabled = enabled;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Recorded only after init and while enabled.
     */
    public static void trackEvent(Context context, String eventId, String label) {
        if (!isActive()) {
            return;
        }
        int actionId;
        try {
            actionId = Integer.parseInt(eventId);
        } catch (NumberFormatException e) {
            StatApi.recordEvent(context, EVENT_NAMED, eventId, label);
            return;
        }
        StatApi.recordEvent(context, actionId, label);
    }

    public static void resume(Context context) {
    }

    public static void pause(Context context) {
    }

    private static boolean isActive() {
        return enabled && appContext != null;
    }
}
