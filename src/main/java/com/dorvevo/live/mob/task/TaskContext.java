/*
 * Holds the outcome of one task run: its mark, fixed at construction, plus a result, an
 * ActionException error and an extra value, each null until set.
 */
package com.dorvevo.live.mob.task;

import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.mob.service.ActionException;

public class TaskContext {
	private TaskMark task;

	private Object result;
	private ActionException error;
	private Object extra;

	public TaskContext(TaskMark t) {
		this.task = t;
	}

	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
	}

	public TaskMark getTask() {
		return task;
	}

	public ActionException getError() {
		return error;
	}

	public void setError(ActionException error) {
		this.error = error;
	}

	public Object getExtra() {
		return extra;
	}

	public void setExtra(Object extra) {
		this.extra = extra;
	}

}
