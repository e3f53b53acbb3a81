/*
 * Replaces the cached room list with the response list, but keeps the previous rooms when the
 * response is empty, so an empty reply does not clear the cache.
 */
package com.dorvevo.live.task.invoke;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.mob.task.TaskCallback;
import com.dorvevo.live.mob.task.TaskContext;

import java.util.List;

public class ListAddTask extends AppInvokeTracker {

    public ListAddTask(AMApplication application, TaskCallback taskCallback) {
        super(application, taskCallback);
    }

    @Override
    public void handleResponse(TaskContext taskContext) {
        List datas = (List) taskContext.getResult();
        if(!datas.isEmpty()){
            ((LiveApplication)application).getDataCache().setRooms(datas);
        }
    }

}
