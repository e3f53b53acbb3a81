/*
 * Treats the task result as a boxed integer and writes it straight into the data cache as the
 * follow count, replacing the previous value.
 */
package com.dorvevo.live.task.invoke;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.mob.task.TaskCallback;
import com.dorvevo.live.mob.task.TaskContext;

public class IntegerUpdateTask extends AppInvokeTracker {


    public IntegerUpdateTask(AMApplication application, TaskCallback taskCallback) {
        super(application, taskCallback);
    }

    @Override
    public void handleResponse(TaskContext taskContext) {
        final int mark = (Integer) taskContext.getResult();
        ((LiveApplication) application).getDataCache().setFollowCount(mark);
    }

}
