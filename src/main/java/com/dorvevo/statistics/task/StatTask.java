package com.dorvevo.statistics.task;

import android.app.Application;

import com.dorvevo.statistics.model.SessionInfo;
import com.dorvevo.statistics.model.StatConfig;

/**
 * A statistics task: takes the records of its kind under the module's settings; getTag names it.
 */
public abstract class StatTask {
    protected final Application application;
    protected final StatConfig settings;

    public StatTask(Application application, StatConfig settings) {
        this.application = application;
        this.settings = settings;
    }

    public abstract void handleRecord(SessionInfo record);

    public abstract String getTag();
}
