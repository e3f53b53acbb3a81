/*
 * Holds two id strings, firstId and secondId, fixed by the only constructor and read back by
 * getters. Either one is null if the caller passes null.
 */
package com.dorvevo.live.task.mark;

import com.dorvevo.live.mob.task.mark.PageTaskMark;

/**
 * 两个String参数
 */
public class PairStringTaskMark extends PageTaskMark {
    private String firstId;
    private String secondId;

    public PairStringTaskMark(String firstId, String secondId) {
        this.firstId = firstId;
        this.secondId = secondId;
    }

    public String getFirstId() {
        return firstId;
    }

    public String getSecondId() {
        return secondId;
    }
}
