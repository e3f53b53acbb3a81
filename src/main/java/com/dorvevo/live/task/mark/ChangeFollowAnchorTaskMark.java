/*
 * Wraps one id string supplied at construction and read only through getId. Its toString adds the
 * superclass text after a space.
 */
package com.dorvevo.live.task.mark;

import com.dorvevo.live.mob.task.mark.TaskMark;

/**
 *ChangeFollowAnchor
 */
public class ChangeFollowAnchorTaskMark extends TaskMark {
    private String id;
    public ChangeFollowAnchorTaskMark(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return "ChangeFollowAnchorTaskMark{" +
               "id='" + id + '\'' +
               '}' + " " + super.toString();
    }
}
