/*
 * Sets the task data from the response. A paged result is replaced by its content, so only the
 * items remain, and any other value, including null, passes through unchanged.
 */
package com.dorvevo.live.task.invoke;

import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.mob.model.PageableResult;
import com.dorvevo.live.mob.task.TaskCallback;
import com.dorvevo.live.mob.task.TaskContext;

public class WrappedResultTask extends AppInvokeTracker {
    public WrappedResultTask(AMApplication application, TaskCallback taskCallback) {
        super(application, taskCallback);
    }

    @Override
    public void handleResponse(TaskContext taskContext) {
        Object objs = taskContext.getResult();
        if (objs instanceof PageableResult) {
            PageableResult pageResult = (PageableResult) objs;
            data = pageResult.getContent();
        }else{
            data = objs;
        }
    }
}
