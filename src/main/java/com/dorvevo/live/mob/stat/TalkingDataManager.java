/*
 * Keeps the page-tracking entry points callable. All four static methods have empty bodies, so
 * nothing is recorded and no init call is needed first.
 */
package com.dorvevo.live.mob.stat;

import android.content.Context;

/**
 * 页面访问时长统计的入口。它所包装的统计 SDK 不在构建中；页面访问由 BaseActivity 旁边的
 * StatApi.onPageResume/onPageEnd 记入自己的统计模块，这里不再另记。
 */
public class TalkingDataManager {

    public static void setEnabled(boolean enabled) {
    }

    public static void init(Context context) {
    }

    public static void trackResume(Context context) {
    }

    public static void trackPause(Context context) {
    }
}
