/*
 * Keeps the raw task result as the task data, with no conversion and no change to the application
 * caches.
 */
package com.dorvevo.live.task.invoke;

import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.mob.task.TaskCallback;
import com.dorvevo.live.mob.task.TaskContext;

public class DataValueTask extends AppInvokeTracker {

    public DataValueTask(AMApplication application, TaskCallback taskCallback) {
        super(application, taskCallback);
    }

    @Override
    public void handleResponse(TaskContext taskContext) {
        data = taskContext.getResult();
    }


}
