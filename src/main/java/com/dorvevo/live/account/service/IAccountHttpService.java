/*
 * Declares the remote account calls. AccountRequest names these methods as strings when creating
 * tasks, so renaming one requires changing that string too.
 */
package com.dorvevo.live.account.service;

import com.dorvevo.live.mob.model.AuthPlatformInfo;
import com.dorvevo.live.mob.model.LoginResultInfo;
import com.dorvevo.live.mob.service.ActionException;
import com.dorvevo.live.mob.service.MobService;

public interface IAccountHttpService extends MobService {

	/**
	 * 根据 QQ、微信、微博认证结果服务
	 * 
	 * @return 登录用户信息
	 */
	public abstract LoginResultInfo getAuthUserInfoResult(String puid, String openId, int type, String displayName, String portrait)
					throws ActionException;
	
	/**
	 * 获取用户微信信息
	 */
	public abstract AuthPlatformInfo getWeChatUserInfo(String accessToken) throws ActionException;
}
