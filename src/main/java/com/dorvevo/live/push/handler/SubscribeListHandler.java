/*
 * Task callback for the tag list request: it keeps the fetched list as its result and records the
 * fetch time in epoch milliseconds in the push module's tag store.
 */
package com.dorvevo.live.push.handler;

import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.mob.task.TaskCallback;
import com.dorvevo.live.mob.task.TaskContext;
import com.dorvevo.live.mob.task.BaseTask;
import com.dorvevo.live.push.LivePushModule;

import java.util.List;

/**
 * 标签列表回调类
 */
public class SubscribeListHandler extends BaseTask {

    private LivePushModule pushModule;

    public SubscribeListHandler(AMApplication context, LivePushModule pushModule, TaskCallback callback) {
        super(context, callback);
        this.pushModule = pushModule;
    }

    @Override
    public String getTag() {
        return SubscribeListHandler.class.getSimpleName();
    }

    @Override
    public void handleResponse(TaskContext taskContext) {
        // The service result is cast unchecked to a string list and kept in the inherited data
        // field.
        this.data = (List<String>) taskContext.getResult();
        // 保存标签拉取时间
        pushModule.getTagStore().setAutoUpdateTime(System.currentTimeMillis());
    }
}
