/*
 * Marks the login task; BaseAccountHandler checks for this type to skip session-failure handling.
 */
package com.dorvevo.live.account.request.types;

import com.dorvevo.live.mob.task.mark.TaskMark;

/**
 * 认证用户信息的 Mark
 */
public class AuthUserInfoRequest extends TaskMark {
	
	public static final String TAG = AuthUserInfoRequest.class.getSimpleName();	

	@Override
	public String toString() {
		return TAG +" [toString()=" + super.toString() + "]";
	}
	
	

}
