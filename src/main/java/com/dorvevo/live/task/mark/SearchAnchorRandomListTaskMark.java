/*
 * A TaskMark with no fields and a no-argument constructor. Its toString returns the constant text
 * SearchAnchorRandomListTaskMark{} without the superclass text.
 */
package com.dorvevo.live.task.mark;

import com.dorvevo.live.mob.task.mark.TaskMark;

/**
 * 获取热搜词随机列表
 */
public class SearchAnchorRandomListTaskMark extends TaskMark {
    public SearchAnchorRandomListTaskMark() {
    }

    @Override
    public String toString() {
        return "SearchAnchorRandomListTaskMark{" +
               "}";
    }
}
