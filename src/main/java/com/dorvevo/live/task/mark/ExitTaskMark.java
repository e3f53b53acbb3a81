/*
 * A TaskMark with no fields. Its toString prints the simple class name and then the superclass
 * text in brackets.
 */
package com.dorvevo.live.task.mark;

import com.dorvevo.live.mob.task.mark.TaskMark;

public class ExitTaskMark extends TaskMark {
    public static final String TAG = ExitTaskMark.class.getSimpleName();

    @Override
    public String toString() {
        return TAG + " [toString()=" + super.toString() + "]";
    }
}
