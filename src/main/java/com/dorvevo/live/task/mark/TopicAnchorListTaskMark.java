/*
 * Holds a topic id fixed at construction and a nullable recordParams that may be set later. Its
 * toString includes both and then appends the superclass text.
 */
package com.dorvevo.live.task.mark;

import android.support.annotation.Nullable;
import com.dorvevo.live.mob.task.mark.PageTaskMark;

/**
 * @description: 专题直播列表
 */

public class TopicAnchorListTaskMark extends PageTaskMark {
    private String id;
    /**
     * Null until setRecordParams runs, so callers of getRecordParams must handle null. Passing
     * null to the setter clears it again.
     */
    @Nullable
    private String recordParams;

    public TopicAnchorListTaskMark(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Nullable
    public String getRecordParams() {
        return recordParams;
    }

    public void setRecordParams(@Nullable String recordParams) {
        this.recordParams = recordParams;
    }

    @Override
    public String toString() {
        return "TopicAnchorListTaskMark{" +
               "id='" + id + '\'' +
               ", recordParams='" + recordParams + '\'' +
               '}' + " " + super.toString();
    }
}
