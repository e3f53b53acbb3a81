package com.dorvevo.statistics.model.mark;

/**
 * Base of the upload task marks. Status 3 = not started, 1 = running, 0 = finished.
 */
public abstract class StatTaskBase {
    protected int taskStatus = 3;
    protected long lastExecuteTime;

    public int getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public void setLastExecuteTime(long lastExecuteTime) {
        this.lastExecuteTime = lastExecuteTime;
    }

    @Override
    public String toString() {
        return "StatTaskBase{" +
                "taskStatus=" + taskStatus +
                ", lastExecuteTime=" + lastExecuteTime +
                '}';
    }
}
