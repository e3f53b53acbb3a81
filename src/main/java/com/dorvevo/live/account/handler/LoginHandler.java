/*
 * Handles the login task's result. On success it stores the returned user info and session id
 * through AccountModule, records the uid on the client info, and posts the login-success message.
 * onFailure posts the login-fail message instead.
 */
package com.dorvevo.live.account.handler;

import com.dorvevo.live.account.AccountModule;
import com.dorvevo.live.account.R;
import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.mob.model.LoginResultInfo;
import com.dorvevo.live.mob.task.TaskCallback;
import com.dorvevo.live.mob.task.TaskContext;

public class LoginHandler extends BaseAccountHandler {

	public static final String TAG = LoginHandler.class.getSimpleName();
	private AccountModule accountModule;

	public LoginHandler(AMApplication app, AccountModule accountModule, TaskCallback callback) {
		super(app, callback);
		this.accountModule = accountModule;
	}

	@Override
	public String getTag() {
		return TAG;
	}

	@Override
	public void handleResponse(TaskContext context) {
		LoginResultInfo info = (LoginResultInfo) context.getResult();
		// A null result still falls through to the success message, with nothing saved.
		if (info != null) {
			String sessionId = info.getSessionId();
			// The user info and token are stored before the success message is posted, so whoever
			// reacts to that message already sees the new session.
			this.accountModule.getAccountSession().saveUserInfo(info);
			this.accountModule.saveToken(sessionId);

			String uid = info.getUid();
			this.application.getClientInfo().setUserId(uid);
		}
		this.application.sendEmptyMessage(R.id.MSG_ACCOUNT_STATUS_LOGIN_SUCCESS);
	}

	@Override
	public void onFailure(TaskContext context) {
		this.application.sendEmptyMessage(R.id.MSG_ACCOUNT_STATUS_LOGIN_FAIL);
	}
}
