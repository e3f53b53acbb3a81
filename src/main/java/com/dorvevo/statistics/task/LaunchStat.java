/*
 * Launch statistics task whose handleRecord does nothing with the session record it receives; its
 * tag is the class's simple name.
 */
package com.dorvevo.statistics.task;

import android.app.Application;

import com.dorvevo.statistics.model.SessionInfo;
import com.dorvevo.statistics.model.StatConfig;

/**
 * 应用启动使用情况统计
 */
public class LaunchStat extends StatTask {
    public LaunchStat(Application application, StatConfig settings) {
        super(application, settings);
    }

    @Override
    public void handleRecord(SessionInfo record) {
    }

    @Override
    public String getTag() {
        return TAG;
    }

    public static final String TAG = LaunchStat.class.getSimpleName();
}
