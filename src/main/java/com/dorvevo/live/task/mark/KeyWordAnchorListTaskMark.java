/*
 * Carries a keyword id and an int column fixed at construction, plus a nullable recordParams that
 * can be set afterwards. Its toString lists all three but leaves out the superclass text.
 */
package com.dorvevo.live.task.mark;

import android.support.annotation.Nullable;
import com.dorvevo.live.mob.task.mark.PageTaskMark;

/**
 * @description: 热搜词对应的主播列表
 */

public class KeyWordAnchorListTaskMark extends PageTaskMark {
    private String keyWordId;
    private int column;
    /**
     * Null until setRecordParams is called, so getRecordParams may return null.
     */
    @Nullable
    private String recordParams;

    public KeyWordAnchorListTaskMark(String keyWordId, int column) {
        this.keyWordId = keyWordId;
        this.column = column;
    }

    public String getKeyWordId() {
        return keyWordId;
    }

    @Nullable
    public String getRecordParams() {
        return recordParams;
    }

    public int getColumn() {
        return column;
    }

    public void setRecordParams(@Nullable String recordParams) {
        this.recordParams = recordParams;
    }

    @Override
    public String toString() {
        // For example, id k1, column 2 and no params print
        // KeyWordAnchorListTaskMark{keyWordId='k1', column=2, recordParams='null'}.
        return "KeyWordAnchorListTaskMark{" +
               "keyWordId='" + keyWordId + '\'' +
               ", column=" + column +
               ", recordParams='" + recordParams + '\'' +
               '}';
    }
}
