/*
 * Holds a single category id set only by the constructor, read by getCategoryId and echoed by
 * toString together with the superclass text.
 */
package com.dorvevo.live.task.mark;

import com.dorvevo.live.mob.task.mark.TaskMark;

/**
 * @description: 分类二级标签
 */

public class CategoryTagListTaskMark extends TaskMark {
    private String categoryId;

    public CategoryTagListTaskMark(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    @Override
    public String toString() {
        // For example, id 7 gives CategoryTagListTaskMark{categoryId='7'}, then a space and the
        // text of super.toString().
        return "CategoryTagListTaskMark{" +
               "categoryId='" + categoryId + '\'' +
               '}' + " " + super.toString();
    }
}
