/*
 * Adjusts the cached follow count after a follow toggle, reading the record from the context's
 * extra value rather than from the result.
 */
package com.dorvevo.live.task.invoke;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.mob.task.TaskCallback;
import com.dorvevo.live.mob.task.TaskContext;
import com.dorvevo.live.model.BaseLiveRecord;
import com.dorvevo.live.storage.DataCache;

public class LikeStatusTask extends AppInvokeTracker {

    public LikeStatusTask(AMApplication application, TaskCallback taskCallback) {
        super(application, taskCallback);
    }

    @Override
    public void handleResponse(TaskContext taskContext) {
        data = taskContext.getExtra();
        BaseLiveRecord record = (BaseLiveRecord) data;
        DataCache liveCache = ((LiveApplication) this.application).getDataCache();
        int followCount = liveCache.getFollowCount();
        // A checked record counts as followed: a count of 10 becomes 11, while an unchecked record
        // turns 10 into 9.
        if (record.isChecked()) {
            liveCache.setFollowCount((followCount + 1));
        } else {
            liveCache.setFollowCount((followCount - 1));
        }
    }

    @Override
    protected void onFailure(TaskContext taskContext) {
        super.onFailure(taskContext);
        // On failure the record still becomes the task data, and the follow count stays as it was.
        data = taskContext.getExtra();
    }


}
