/*
 * A TaskMark with no fields whose toString yields FeedBackTaskMark{}, a space and the superclass
 * text.
 */
package com.dorvevo.live.task.mark;

import com.dorvevo.live.mob.task.mark.TaskMark;

public class FeedBackTaskMark extends TaskMark {
    @Override
    public String toString() {
        return "FeedBackTaskMark{" +
                "}" + " " + super.toString();
    }
}
