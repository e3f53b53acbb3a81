/*
 * A TaskMark with no fields. Its toString prints PrimaryTaskMark [toString()=...] around the
 * superclass text.
 */
package com.dorvevo.live.task.mark;

import com.dorvevo.live.mob.task.mark.TaskMark;

public class PrimaryTaskMark extends TaskMark {
    public static final String TAG = PrimaryTaskMark.class.getSimpleName();

    @Override
    public String toString() {
        return TAG + " [toString()=" + super.toString() + "]";
    }
}
