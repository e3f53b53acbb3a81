/*
 * A TaskMark with no fields. Its toString gives SearchHotTaskMark{}, a space and the superclass
 * text.
 */
package com.dorvevo.live.task.mark;

import com.dorvevo.live.mob.task.mark.TaskMark;

/**
 * 获取热搜词列表
 */
public class SearchHotTaskMark extends TaskMark {
    @Override
    public String toString() {
        return "SearchHotTaskMark{" +
               "}" + " " + super.toString();
    }
}
