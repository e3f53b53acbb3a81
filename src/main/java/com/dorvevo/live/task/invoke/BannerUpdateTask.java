package com.dorvevo.live.task.invoke;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.mob.task.TaskCallback;
import com.dorvevo.live.mob.task.TaskContext;

import java.util.List;

/**
 * Hands the stored history to the history manager unchanged, even when it is empty or null.
 */
public class BannerUpdateTask extends AppInvokeTracker {


    public BannerUpdateTask(AMApplication application, TaskCallback taskCallback) {
        super(application, taskCallback);
    }

    @Override
    public void handleResponse(TaskContext taskContext) {
        List objs = (List) taskContext.getResult();
        ((LiveApplication) application).getAnchorHistoryManager().setHistory(objs);
    }

}
