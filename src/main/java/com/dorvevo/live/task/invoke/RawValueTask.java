/*
 * Passes the task result through as the task data unchanged, with no cache update and no message.
 */
package com.dorvevo.live.task.invoke;

import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.mob.task.TaskCallback;
import com.dorvevo.live.mob.task.TaskContext;

public class RawValueTask extends AppInvokeTracker {

    public RawValueTask(AMApplication application, TaskCallback taskCallback) {
        super(application, taskCallback);
    }

    @Override
    public void handleResponse(TaskContext taskContext) {
        data = taskContext.getResult();
    }

}
