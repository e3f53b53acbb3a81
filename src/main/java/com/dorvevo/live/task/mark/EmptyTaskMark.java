package com.dorvevo.live.task.mark;

import com.dorvevo.live.mob.task.mark.TaskMark;

/**
 * @description: 空任务
 */

public class EmptyTaskMark extends TaskMark {

}
