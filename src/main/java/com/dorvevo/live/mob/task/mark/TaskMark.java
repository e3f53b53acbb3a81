/*
 * Base record of a task's scheduling state: a status code that starts at 3 where 0 means finished,
 * a type, an optional dependency and the last execution time. reset returns status and type to
 * their defaults.
 */
package com.dorvevo.live.mob.task.mark;

public abstract class TaskMark {
	protected int taskStatus = 3;
	private TaskMark dependTask;
	protected int taskType = 0;
	protected long lastExecuteTime;
	
	public int getTaskStatus(){
		return this.taskStatus;
	}
	
	public void setTaskStatus(int status){
		this.taskStatus = status;
	}
	
	public boolean isFinished(){
		return this.taskStatus == 0;
	}
	
	public TaskMark getDependTask(){
		return this.dependTask;
	}
	
	public void setDependTask(TaskMark dependTask){
		this.dependTask = dependTask;
	}
	
	/**
	 * The base mark never reports a dependency as satisfied.
	 */
	public boolean isDependencySatisfied(TaskMark task){
		return false;
	}
	
	public int getTaskType() {
		return taskType;
	}

	public void setTaskType(int taskType) {
		this.taskType = taskType;
	}

	public long getLastExecuteTime() {
		return lastExecuteTime;
	}

	public void setLastExecuteTime(long lastExecuteTime) {
		this.lastExecuteTime = lastExecuteTime;
	}

	public void reset(){
		this.taskStatus = 3;
		// Also resets the dependency, skipping it when that dependency points straight back to
		// this mark, which would otherwise recurse without end; lastExecuteTime is kept.
		if(this.dependTask != null && this.dependTask.getDependTask() != this){
			this.dependTask.reset();
		}
		this.taskType = 0;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "ATaskMark{" +
				"taskStatus=" + taskStatus +
				", dependTask=" + dependTask +
				", taskType=" + taskType +
				", lastExecuteTime=" + lastExecuteTime +
				"}";
	}
	
	
}
