/*
 * Lazily creates and caches one task mark per account request type. Repeated calls return the same
 * mark, so passing it to AccountRequest lets the running-task check find an earlier request.
 */
package com.dorvevo.live.account.request;

import com.dorvevo.live.account.request.types.AuthUserInfoRequest;
import com.dorvevo.live.account.request.types.WeChatUserInfoRequest;
import com.dorvevo.live.mob.task.BaseHolder;

public class AccountRequestFactory extends BaseHolder {

	@SuppressWarnings("unused")
	private static final String TAG = AccountRequestFactory.class.getSimpleName();

	private AuthUserInfoRequest authUserInfoRequest;
	private WeChatUserInfoRequest weChatUserInfoRequest;

	/**
	 * Being synchronized, concurrent first calls still create only one instance.
	 */
	public synchronized AuthUserInfoRequest getAuthUserInfoRequest() {
		if (this.authUserInfoRequest == null) {
			this.authUserInfoRequest = new AuthUserInfoRequest();
		}
		return this.authUserInfoRequest;
	}
	
	/**
	 * Returns the cached instance after the first call; the method is not synchronized.
	 */
	public WeChatUserInfoRequest getWeChatUserInfoRequest() {
		if (this.weChatUserInfoRequest == null) {
			this.weChatUserInfoRequest = new WeChatUserInfoRequest();
		}
		return this.weChatUserInfoRequest;
	}
}
