/*
 * Task that does nothing in either step: the inherited onExecute is empty and handleResponse
 * ignores the context's result.
 */
package com.dorvevo.live.mob.task;

import com.dorvevo.live.mob.AMApplication;

public class NoopTask extends BaseTask {
	public static final String TAG = NoopTask.class.getSimpleName();

	public NoopTask(AMApplication application, TaskCallback callback) {
		super(application, callback);
	}

	@Override
	public void handleResponse(TaskContext context) {
	}

	@Override
	public String getTag() {
		return TAG;
	}

}
