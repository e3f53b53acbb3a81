/*
 * Stores the int passed to the constructor, named index there, as value and returns it from
 * getValue.
 */
package com.dorvevo.live.task.mark;

import com.dorvevo.live.mob.task.mark.TaskMark;

public class SortTaskMark extends TaskMark {
    private int value;

    public SortTaskMark(int index) {
        this.value = index;
    }

    public int getValue() {
        return value;
    }
}
