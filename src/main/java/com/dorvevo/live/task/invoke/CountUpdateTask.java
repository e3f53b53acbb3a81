/*
 * Stores a follow-list response as the task data and writes its size into the data cache as the
 * follow count. Error code 40 also posts the session-failure message through its base class.
 */
package com.dorvevo.live.task.invoke;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.mob.model.PageableResult;
import com.dorvevo.live.mob.task.TaskCallback;
import com.dorvevo.live.mob.task.TaskContext;

import java.util.List;

public class CountUpdateTask extends AbstractSessionTask {

    private static final String TAG = CountUpdateTask.class.getSimpleName();

    public CountUpdateTask(AMApplication application, TaskCallback taskCallback) {
        super(application, taskCallback);
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public void handleResponse(TaskContext taskContext) {
        Object objs = taskContext.getResult();
        // A paged result takes the total record count from its page info, not the length of the
        // current page: a page of 20 items out of 135 records sets the count to 135.
        if (objs instanceof PageableResult) {
            PageableResult pageResult = (PageableResult) objs;
            data = pageResult.getContent();
            ((LiveApplication) application).getDataCache().setFollowCount(pageResult.getPageInfo().getRecordNum());
        } else {
            // Any other result is treated as a plain list, and its length becomes the count.
            data = objs;
            ((LiveApplication) application).getDataCache().setFollowCount(((List) data).size());
        }
    }


}
