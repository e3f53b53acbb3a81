package com.dorvevo.live.mob.task;

import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.mob.task.mark.TaskMark;

/**
 * The body of a task run by a TaskHandle. onPrepare runs on the caller's thread before the
 * request; onExecute and then handleResponse (success) or onFailure (error) run on the worker
 * thread after it; onFinish runs on the main thread and hands data to the callback.
 */
public abstract class AbstractTask {

	protected AMApplication application;
	/**
	 * What the callback receives as its result; set by handleResponse or onFailure.
	 */
	protected Object data;
	private volatile TaskCallback callback;

	public AbstractTask(AMApplication application, TaskCallback callback) {
		this.application = application;
		this.callback = callback;
	}

	public TaskCallback getCallback() {
		return callback;
	}

	public void setCallback(TaskCallback callback) {
		this.callback = callback;
	}

	protected void onPrepare(TaskMark mark, TaskContext context) {
	}

	/**
	 * Runs after every request, with or without an error.
	 */
	protected void onExecute(TaskContext context) {
	}

	/**
	 * Runs when the request returned without an error.
	 */
	public abstract void handleResponse(TaskContext context);

	/**
	 * Runs when the request failed.
	 */
	protected void onFailure(TaskContext context) {
	}

	/**
	 * The callback may be null, then the result is only kept by the task.
	 */
	protected void onFinish(TaskContext context) {
		TaskCallback taskCallback = callback;
		if (taskCallback != null) {
			taskCallback.onResult(context.getTask(), context.getError(), data);
		}
	}

	public abstract String getTag();

	/**
	 * Called by the TaskHandle before the request.
	 */
	public final void prepare(TaskMark mark, TaskContext context) {
		onPrepare(mark, context);
	}

	/**
	 * Called by the TaskHandle on the worker thread after the request.
	 */
	public final void complete(TaskContext context) {
		onExecute(context);
		if (context.getError() == null) {
			handleResponse(context);
		} else {
			onFailure(context);
		}
	}

	/**
	 * Called by the TaskHandle on the main thread at the end.
	 */
	public final void finish(TaskContext context) {
		onFinish(context);
	}
}
