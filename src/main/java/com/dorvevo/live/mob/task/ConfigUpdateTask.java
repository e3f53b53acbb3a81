/*
 * Task that keeps the client update info from a finished request: a non-null result goes to the
 * application's update manager and is stored in data.
 */
package com.dorvevo.live.mob.task;

import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.mob.model.ClientUpdateInfo;

public class ConfigUpdateTask extends BaseTask {
	private static final String TAG = ConfigUpdateTask.class.getSimpleName();

	public ConfigUpdateTask(AMApplication application, TaskCallback callback) {
		super(application, callback);
	}

	@Override
	protected void onPrepare(TaskMark mark, TaskContext context) {
	}

	@Override
	public void handleResponse(TaskContext context) {
		// The result is cast without a type check, so a context holding another type throws
		// ClassCastException; data is assigned even when the result is null.
		ClientUpdateInfo info = (ClientUpdateInfo) context.getResult();
		if (info != null) {
			this.application.getUpdateManager().setUpdateInfo(info);
		}
		this.data = info;
	}

	@Override
	public String getTag() {
		return TAG;
	}
}
