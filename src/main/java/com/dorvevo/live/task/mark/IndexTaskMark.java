/*
 * Stores an int index supplied by its only constructor.
 */
package com.dorvevo.live.task.mark;

import com.dorvevo.live.mob.task.mark.TaskMark;

/**
 * 根据index获取
 */
public class IndexTaskMark extends TaskMark {
    private int index;

    public IndexTaskMark(int index) {
        this.index = index;
    }
}
