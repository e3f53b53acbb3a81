/*
 * A PageTaskMark subtype that adds no fields, constructors or methods.
 */
package com.dorvevo.live.task.mark;

import com.dorvevo.live.mob.task.mark.PageTaskMark;

public class PlainIndexTaskMark extends PageTaskMark {
}
