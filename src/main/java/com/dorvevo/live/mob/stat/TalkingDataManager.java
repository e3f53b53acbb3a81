package com.dorvevo.live.mob.stat;

import android.content.Context;

import com.dorvevo.statistics.StatApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面访问时长统计：经 StatApi 记入自己的统计模块（启用时）
 */
public class TalkingDataManager {
    /**
     * Action id of a page-visit record; its params are the page class and the seconds shown.
     */
    public static final int EVENT_PAGE_VISIT = 2;

    private static boolean enabled;
    private static Context appContext;
    private static final Map<String, Long> pageStartTimes = new HashMap<String, Long>();

    public static void setEnabled(boolean enabled) {
        TalkingDataManager.enabled = enabled;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void trackResume(Context context) {
        if (enabled && appContext != null) {
            pageStartTimes.put(context.getClass().getName(), System.currentTimeMillis());
        }
    }

    public static void trackPause(Context context) {
        if (enabled && appContext != null) {
            String page = context.getClass().getName();
            Long startTime = pageStartTimes.remove(page);
            if (startTime != null) {
                long seconds = (System.currentTimeMillis() - startTime) / 1000;
                StatApi.recordEvent(context, EVENT_PAGE_VISIT, page, Long.toString(seconds));
            }
        }
    }
}
