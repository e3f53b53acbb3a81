/*
 * Stores a primary and a secondary key string, both taken from the constructor and never
 * reassigned in this class. The getters return them unchanged, so a null secondary key occurs only
 * when the caller supplies one.
 */
package com.dorvevo.live.task.mark;

import com.dorvevo.live.mob.task.mark.PageTaskMark;

/**
 * @description: 同时有一级键值和二级键值的PageTaskMark
 */

public class PairTaskMark extends PageTaskMark {
    /**
     * 一级键值
     */
    private String primaryKey;
    /**
     * 二级键值。此值默认为null
     */
    private String secondaryKey;

    public PairTaskMark(String primaryKey, String secondaryKey) {
        this.primaryKey = primaryKey;
        this.secondaryKey = secondaryKey;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public String getSecondaryKey() {
        return secondaryKey;
    }
}
