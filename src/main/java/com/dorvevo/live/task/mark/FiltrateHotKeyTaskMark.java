/*
 * A TaskMark with no fields and an explicit no-argument constructor. Its toString gives
 * FiltrateHotKeyTaskMark{} plus the superclass text.
 */
package com.dorvevo.live.task.mark;

import com.dorvevo.live.mob.task.mark.TaskMark;

public class FiltrateHotKeyTaskMark  extends TaskMark {

    public FiltrateHotKeyTaskMark() {
    }

    @Override
    public String toString() {
        return "FiltrateHotKeyTaskMark{" +
                "} " + super.toString();
    }
}
