/*
 * Carries a space id and an int column fixed at construction, plus an optional recordParams string
 * that callers may set or clear later through its setter. All three appear in toString.
 */
package com.dorvevo.live.task.mark;

import android.support.annotation.Nullable;
import com.dorvevo.live.mob.task.mark.PageTaskMark;

/**
 * @description: 分类公告
 */

public class CategoryAdvertiseListTaskMark extends PageTaskMark {

    private String spaceId;
    private int column;
    /**
     * Starts null and stays null until setRecordParams is called, so readers of getRecordParams
     * must handle null.
     */
    @Nullable
    private String recordParams;

    public CategoryAdvertiseListTaskMark(String spaceId, int column) {
        this.spaceId = spaceId;
        this.column = column;
    }

    public String getSpaceId() {
        return spaceId;
    }

    @Nullable
    public String getRecordParams() {
        return recordParams;
    }

    public int getColumn() {
        return column;
    }

    /**
     * Passing null clears a value set earlier.
     */
    public void setRecordParams(@Nullable String recordParams) {
        this.recordParams = recordParams;
    }

    @Override
    public String toString() {
        return "CategoryAdvertiseListTaskMark{" +
               "spaceId='" + spaceId + '\'' +
               ", column=" + column +
               ", recordParams='" + recordParams + '\'' +
               '}';
    }
}
