/*
 * Serves as the base for account task handlers. After a task runs, onExecute reads any error from
 * the context. When the error code is 40 and the task mark is not an AuthUserInfoRequest, it posts
 * the session-failure message to the application.
 */
package com.dorvevo.live.account.handler;

import com.dorvevo.live.account.R;
import com.dorvevo.live.account.request.types.AuthUserInfoRequest;
import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.mob.task.TaskCallback;
import com.dorvevo.live.mob.task.TaskContext;
import com.dorvevo.live.mob.task.BaseTask;

public abstract class BaseAccountHandler extends BaseTask {

	public BaseAccountHandler(AMApplication app, TaskCallback callback) {
		super(app, callback);
	}

	@Override
	protected void onExecute(TaskContext context) {
		if (context.getError() != null) {
			int code = context.getError().getExCode();
			TaskMark mark = context.getTask();
			// 会话失效，认证登录请求除外
			if ((code == 40) && (!(mark instanceof AuthUserInfoRequest))) {
				this.application.sendEmptyMessage(R.id.MSG_MOB_STATUS_RESPONSE_SESSION_FAIL);
			}
		}
	}
}
