package com.dorvevo.live.mob.task2;

import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.mob.task.TaskCallback;
import com.dorvevo.live.mob.task.TaskContext;

public abstract class BaseTask extends AbstractTask {

	public BaseTask(AMApplication application, TaskCallback callback) {
		super(application, callback);
	}

	/**
	 * Empty by default, so subclasses only need to handle the result.
	 */
	@Override
	protected void onExecute(TaskContext context) {}

}
