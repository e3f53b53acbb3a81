/*
 * A TaskMark with no fields. Its toString wraps the superclass text as ClearTaskMark
 * [toString()=...].
 */
package com.dorvevo.live.task.mark;

import com.dorvevo.live.mob.task.mark.TaskMark;

public class ClearTaskMark extends TaskMark {
    public static final String TAG = ClearTaskMark.class.getSimpleName();

    @Override
    public String toString() {
        return TAG + " [toString()=" + super.toString() + "]";
    }
}
