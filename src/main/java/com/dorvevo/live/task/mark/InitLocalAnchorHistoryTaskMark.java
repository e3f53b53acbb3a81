/*
 * A TaskMark with no fields and a no-argument constructor. Its toString gives
 * InitLocalAnchorHistoryTaskMark{}, then a space and the superclass text.
 */
package com.dorvevo.live.task.mark;

import com.dorvevo.live.mob.task.mark.TaskMark;

public class InitLocalAnchorHistoryTaskMark extends TaskMark {

    public InitLocalAnchorHistoryTaskMark() {
    }

    @Override
    public String toString() {
        return "InitLocalAnchorHistoryTaskMark{" +
             "} " + super.toString();
    }
}
