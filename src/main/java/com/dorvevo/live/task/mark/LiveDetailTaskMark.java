/*
 * Holds one id string that can be replaced after construction through setId. Its toString shows
 * the current id and the superclass text.
 */
package com.dorvevo.live.task.mark;

import com.dorvevo.live.mob.task.mark.TaskMark;

public class LiveDetailTaskMark extends TaskMark {
    private String id;

    public LiveDetailTaskMark(String id) {
        this.id = id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return "LiveDetailTaskMark{" +
                "id='" + id + '\'' +
                "} " + super.toString();
    }
}
