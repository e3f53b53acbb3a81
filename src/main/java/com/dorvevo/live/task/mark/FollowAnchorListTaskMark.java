/*
 * A PageTaskMark with no fields of its own. Its toString prints FollowAnchorListTaskMark{}, a
 * space and the superclass text.
 */
package com.dorvevo.live.task.mark;

import com.dorvevo.live.mob.task.mark.PageTaskMark;

/**
 * 获取某一个分页的关注列表
 */
public class FollowAnchorListTaskMark extends PageTaskMark {
    public FollowAnchorListTaskMark() {
    }

    @Override
    public String toString() {
        return "FollowAnchorListTaskMark{" +
             "} " + super.toString();
    }
}
