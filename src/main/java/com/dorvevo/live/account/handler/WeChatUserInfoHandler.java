/*
 * Chains WeChat sign-in into the app login. When the WeChat user-info task returns an
 * AuthPlatformInfo, its puid, openid, display name and portrait go to the account controller's
 * login with login type 12.
 */
package com.dorvevo.live.account.handler;

import com.dorvevo.live.account.AccountModule;
import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.mob.model.AuthPlatformInfo;
import com.dorvevo.live.mob.task.TaskCallback;
import com.dorvevo.live.mob.task.TaskContext;

public class WeChatUserInfoHandler extends BaseAccountHandler {

	private static final String TAG = WeChatUserInfoHandler.class.getSimpleName();
	private AccountModule accountModule;

	public WeChatUserInfoHandler(AMApplication app, AccountModule accountModule, TaskCallback callback) {
		super(app, callback);
		this.accountModule = accountModule;
	}

	@Override
	public String getTag() {
		return TAG;
	}

	@Override
	public void handleResponse(TaskContext context) {
		AuthPlatformInfo info = (AuthPlatformInfo) context.getResult();
		// A null result ends the chain silently: no login is started and no message is posted.
		if (info != null) {
			this.accountModule.getAccountController().login(info.getPuid(), info.getOpenId(), 12,
							info.getDisplayName(), info.getPortrait());
		}
	}
}
