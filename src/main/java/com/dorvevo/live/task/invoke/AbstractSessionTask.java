/*
 * Base for tasks that react to a failed call: when the task context carries an error with code 40,
 * onExecute posts the session-failure message to the application, except when the failed task is
 * the user-info auth request.
 */
package com.dorvevo.live.task.invoke;

import com.dorvevo.live.R;
import com.dorvevo.live.account.request.types.AuthUserInfoRequest;
import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.mob.task.TaskCallback;
import com.dorvevo.live.mob.task.TaskContext;
import com.dorvevo.live.mob.task.BaseTask;

public abstract class AbstractSessionTask extends BaseTask {


    public AbstractSessionTask(AMApplication application, TaskCallback taskCallback) {
        super(application, taskCallback);
    }

    @Override
    protected void onExecute(TaskContext taskContext) {
        if (taskContext.getError() != null) {
            int exCode = taskContext.getError().getExCode();
            // A context without an error skips this block, so successful calls post nothing here.
            TaskMark task = taskContext.getTask();
            //40.会话失效
            if (exCode == 40 && !(task instanceof AuthUserInfoRequest)) {
                application.sendEmptyMessage(R.id.MSG_MOB_STATUS_RESPONSE_SESSION_FAIL);
            }
        }
    }

}
