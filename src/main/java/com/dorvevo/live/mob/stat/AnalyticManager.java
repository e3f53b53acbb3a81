package com.dorvevo.live.mob.stat;

import android.content.Context;

import com.dorvevo.statistics.StatApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用的统计入口：事件和页面停留时长经 StatApi 记入自己的统计模块（启用时）
 */
public class AnalyticManager {
    /**
     * Action id of a page-time record; its params are the page class and the seconds shown.
     */
    public static final int EVENT_PAGE_TIME = 1;
    /**
     * Action id for an event id that is not a number; its params are the event id and the label.
     */
    public static final int EVENT_NAMED = 0;

    private static boolean enabled;
    private static Context appContext;
    private static final Map<String, Long> pageStartTimes = new HashMap<String, Long>();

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
        if (isActive()) {
            pageStartTimes.put(context.getClass().getName(), System.currentTimeMillis());
        }
    }

    public static void pause(Context context) {
        if (isActive()) {
            String page = context.getClass().getName();
            Long startTime = pageStartTimes.remove(page);
            if (startTime != null) {
                long seconds = (System.currentTimeMillis() - startTime) / 1000;
                StatApi.recordEvent(context, EVENT_PAGE_TIME, page, Long.toString(seconds));
            }
        }
    }

    private static boolean isActive() {
        return enabled && appContext != null;
    }
}
