/*
 * Common base for the response-handling tasks in this package: it returns one shared tag and
 * leaves onExecute empty, so subclasses only need to supply handleResponse.
 */
package com.dorvevo.live.task.invoke;

import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.mob.task.TaskCallback;
import com.dorvevo.live.mob.task.TaskContext;
import com.dorvevo.live.mob.task.AbstractTask;

public abstract class AppInvokeTracker extends AbstractTask {

    public AppInvokeTracker(AMApplication application, TaskCallback taskCallback) {
        super(application, taskCallback);
    }


    @Override
    protected void onExecute(TaskContext taskContext) {
    }

    @Override
    public String getTag() {
        return "AppInvokeTracker";
    }
}
