/*
 * Base for tasks whose onExecute step does nothing, so subclasses supply only handleResponse and
 * getTag.
 */
package com.dorvevo.live.mob.task;

import com.dorvevo.live.mob.AMApplication;

public abstract class BaseTask extends AbstractTask {

	public BaseTask(AMApplication application, TaskCallback callback) {
		super(application, callback);
	}

	@Override
	protected void onExecute(TaskContext context) {}

}
