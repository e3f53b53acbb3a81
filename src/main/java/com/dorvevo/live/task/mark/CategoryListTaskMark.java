/*
 * Carries an id and a tag id fixed by the only constructor, plus a nullable recordParams string
 * that is the one mutable field.
 */
package com.dorvevo.live.task.mark;

import android.support.annotation.Nullable;
import com.dorvevo.live.mob.task.mark.PageTaskMark;

/**
 * @description: 分类列表
 */

public class CategoryListTaskMark extends PageTaskMark {
    private String id;
    private String tagId;
    /**
     * Null until setRecordParams runs, so getRecordParams may return null.
     */
    @Nullable
    private String recordParams;

    public CategoryListTaskMark(String id, String tagId) {
        this.id = id;
        this.tagId = tagId;
    }

    public String getId() {
        return id;
    }

    public String getTagId() {
        return tagId;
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
        // String fields appear in single quotes and tagId comes before id. For example, tagId 5,
        // id 2 and no params give CategoryListTaskMark{tagId='5', id='2', recordParams='null'}.
        return "CategoryListTaskMark{" +
               "tagId='" + tagId + '\'' +
               ", id='" + id + '\'' +
               ", recordParams='" + recordParams + '\'' +
               '}';
    }
}
