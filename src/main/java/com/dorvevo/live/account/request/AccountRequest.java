/*
 * Starts the account network tasks. Each request method first checks whether a task for the given
 * mark is already running; if so, it attaches the callback to that task through takeOver.
 * Otherwise it creates a task with the matching handler and the name of an IAccountHttpService
 * method, then executes it with the service and the arguments.
 */
package com.dorvevo.live.account.request;

import com.dorvevo.live.account.AccountModule;
import com.dorvevo.live.account.handler.LoginHandler;
import com.dorvevo.live.account.handler.WeChatUserInfoHandler;
import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.mob.service.MobService;
import com.dorvevo.live.mob.task.ReflectiveTaskBase;
import com.dorvevo.live.mob.task.TaskCallback;
import com.dorvevo.live.mob.task.TaskHandle;

public class AccountRequest extends ReflectiveTaskBase {

	@SuppressWarnings("unused")
	private static final String TAG2 = AccountRequest.class.getSimpleName();
	private AccountModule accountModule;

	public AccountRequest(AMApplication app, MobService service, AccountModule accountModule) {
		super(app, service);
		this.accountModule = accountModule;
	}

	/**
	 * 用户信息登录处理服务
	 */
	public TaskHandle requestAuthUserInfo(TaskCallback callback, TaskMark mark, String puid, String openId,
			int loginType, String displayName, String portrait) {
		TaskHandle handle = null;
		// Any exception while creating or starting the task is printed and null is returned, so
		// callers must handle a null handle.
		try {
			if (TaskHandle.isRunning(mark)) {
				handle = takeOver(callback, mark);
			} else {
				handle = createTask(new LoginHandler(this.app, this.accountModule, callback), mark,
						"getAuthUserInfoResult", null);
				// loginType is boxed into an Integer. The argument order must match
				// getAuthUserInfoResult(puid, openId, type, displayName, portrait).
				handle.execute(this.service, puid, openId, Integer.valueOf(loginType), displayName, portrait);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			handle = null;
		}
		return handle;
	}
	
	/**
	 * 获取微信用户信息
	 */
	public TaskHandle requestWeChatUserInfo(TaskCallback callback, TaskMark mark, String accessToken) {
		TaskHandle handle = null;
		try {
			if (TaskHandle.isRunning(mark)) {
				handle = takeOver(callback, mark);
			} else {
				handle = createTask(new WeChatUserInfoHandler(this.app, this.accountModule, callback), mark,
						"getWeChatUserInfo", null);
				// The access token is the only argument, matching getWeChatUserInfo(accessToken).
				handle.execute(this.service, accessToken);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			handle = null;
		}
		return handle;
	}
}
