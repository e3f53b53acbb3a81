/*
 * A concrete TaskMark with no fields of its own and an explicit no-argument constructor.
 */
package com.dorvevo.live.task.mark;

import com.dorvevo.live.mob.task.mark.TaskMark;

public class BaseTaskMark extends TaskMark {

    public BaseTaskMark() {
    }

}
