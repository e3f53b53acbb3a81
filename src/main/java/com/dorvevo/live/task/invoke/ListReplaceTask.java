/*
 * Stores a non-empty response list as the cached hot words, while a null or empty reply keeps the
 * previous words. Error code 40 also posts the session-failure message through its base class.
 */
package com.dorvevo.live.task.invoke;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.mob.task.TaskCallback;
import com.dorvevo.live.mob.task.TaskContext;

import java.util.List;

public class ListReplaceTask extends AbstractSessionTask {

    public ListReplaceTask(AMApplication application, TaskCallback taskCallback) {
        super(application, taskCallback);
    }

    @Override
    public String getTag() {
        return ListReplaceTask.class.getSimpleName();
    }

    @Override
    public void handleResponse(TaskContext taskContext) {
        List datas = (List) taskContext.getResult();
        if (datas != null && datas.size() > 0) {
            ((LiveApplication) application).getDataCache().setHotWords(datas);
        }
    }
}
