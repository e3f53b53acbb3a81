/*
 * Unwraps the response like its parent does, then removes from the resulting list the first room
 * whose id equals the keyword of the AnchorRandomListTaskMark that started the task.
 */
package com.dorvevo.live.task.invoke;

import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.mob.task.TaskCallback;
import com.dorvevo.live.mob.task.TaskContext;
import com.dorvevo.live.model.LiveRoomItem;
import com.dorvevo.live.task.mark.AnchorRandomListTaskMark;

import java.util.List;

public class ListItemRemoveTask extends ResultUnwrapTask {

    public ListItemRemoveTask(AMApplication application, TaskCallback taskCallback) {
        super(application, taskCallback);
    }

    @Override
    public void handleResponse(TaskContext taskContext) {
        super.handleResponse(taskContext);
        if (!(data instanceof List)) {
            return;
        }
        List objs = (List) data;
        AnchorRandomListTaskMark anchorRandomListTaskMark = (AnchorRandomListTaskMark) taskContext.getTask();
        // Stops after the first match, so a second room with the same id stays in the list. The
        // removal changes the data list itself, and the remaining rooms keep their order.
        for (int i = 0; i < objs.size(); i++) {
            if (((LiveRoomItem) objs.get(i)).getRoomId().equals(anchorRandomListTaskMark.getKeyWord())) {
                objs.remove(i);
                return;
            }
        }
    }
}
