/*
 * A TaskMark subtype with no added fields, constructors or overrides.
 */
package com.dorvevo.live.task.mark;

import com.dorvevo.live.mob.task.mark.TaskMark;

public class ResetTaskMark extends TaskMark {

}
