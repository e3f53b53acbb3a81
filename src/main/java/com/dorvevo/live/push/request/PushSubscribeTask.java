/*
 * Starts the tag list request, or joins a request already running under the same task mark.
 */
package com.dorvevo.live.push.request;

import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.mob.service.MobService;
import com.dorvevo.live.mob.task.ReflectiveTaskBase;
import com.dorvevo.live.mob.task.TaskCallback;
import com.dorvevo.live.mob.task.TaskHandle;
import com.dorvevo.live.push.LivePushModule;
import com.dorvevo.live.push.handler.SubscribeListHandler;

/**
 * 标签列表任务，负责封装并发起请求
 */
public class PushSubscribeTask extends ReflectiveTaskBase {

    private static final String TAG3 = PushSubscribeTask.class.getSimpleName();

    private LivePushModule pushModule;

    public PushSubscribeTask(AMApplication app, MobService service, LivePushModule pushModule) {
        super(app, service);
        this.pushModule = pushModule;
    }

    public TaskHandle execute(TaskCallback onResult, TaskMark taskMark) {
        TaskHandle taskHandler = null;
        try {
            // While a task for this mark is still running, the callback is handed to takeOver
            // instead of starting a second request.
            if (TaskHandle.isRunning(taskMark))
                taskHandler = takeOver(onResult, taskMark);

            else {
                SubscribeListHandler cmAndroidTaskCallback = new SubscribeListHandler(this.app, pushModule, onResult);
                // The string matches ILivePushHttpService.getPushSubscribeList; the handler
                // receives the result and stamps the fetch time.
                taskHandler = createTask(cmAndroidTaskCallback, taskMark, "getPushSubscribeList", null);
                taskHandler.execute(this.service, new Object[0]);
            }

        } catch (Exception e) {
            // Any failure while setting up or starting the task is printed and turns into a null
            // handle, so callers must check for null.
            e.printStackTrace();
            taskHandler = null;
        }

        return taskHandler;

    }

}
