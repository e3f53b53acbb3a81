/*
 * A PageTaskMark subtype with no added fields, constructors or overrides.
 */
package com.dorvevo.live.task.mark;

import com.dorvevo.live.mob.task.mark.PageTaskMark;

public class MarkerTaskMark extends PageTaskMark {
}
