/*
 * Carries a single enabled flag that starts true and can be changed with setEnabled. Its toString
 * prints the class name and the superclass text but not the flag.
 */
package com.dorvevo.live.task.mark;

import com.dorvevo.live.mob.task.mark.TaskMark;

public class SwitchTaskMark extends TaskMark {
    public static final String TAG = SwitchTaskMark.class.getSimpleName();

    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        return TAG + " [toString()=" + super.toString() + "]";
    }
}
