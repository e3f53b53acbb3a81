package com.dorvevo.live.task.mark;

import com.dorvevo.live.mob.task.mark.TaskMark;

/**
 * @description: 新的空的TaskMark
 */

public class PlainTaskMark extends TaskMark {
}
