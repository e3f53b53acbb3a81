/*
 * Starts and ends account sessions. logout clears the stored session. login announces the start
 * and then asks the account request layer to authenticate a third-party user. isLoggedIn checks
 * the stored session id.
 */
package com.dorvevo.live.account;

import com.dorvevo.live.account.request.types.AuthUserInfoRequest;
import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.mob.util.StringUtils;

public class AccountController {

	private AMApplication app;

	private AccountModule module;

	public AccountController(AMApplication application, AccountModule module) {
		this.app = application;
		this.module = module;
	}

	public void logout() {
		module.getAccountSession().clearUserInfo();
	}

	/**
	 * The QQ and Weibo helpers call this once they hold a user profile. The start-login message
	 * goes out before the request is issued.
	 */
	public void login(String thirdUserId, String thirdUser, int authType, String nick, String profileKey) {
		app.sendEmptyMessage(R.id.MSG_ACCOUNT_ACTION_START_LOGIN);
		AuthUserInfoRequest authUserInfoRequest = module.getAccountRequestFactory().getAuthUserInfoRequest();
		module.getAccountRequest().requestAuthUserInfo(null, authUserInfoRequest, thirdUserId, thirdUser, authType, nick, profileKey);
	}

	public boolean isLoggedIn() {
		String token = module.getAccountSession().getSessionId();
		return !StringUtils.isEmpty(token) ? true : false;
	}
}
