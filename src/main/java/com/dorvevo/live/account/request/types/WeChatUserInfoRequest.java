/*
 * Marks the WeChat user-info task; toString prefixes the parent's string with the class name.
 */
package com.dorvevo.live.account.request.types;

import com.dorvevo.live.mob.task.mark.TaskMark;

/**
 * 微信用户信息的 Mark
 */
public class WeChatUserInfoRequest extends TaskMark {
	
	private static final String TAG = WeChatUserInfoRequest.class.getSimpleName();	

	@Override
	public String toString() {
		return TAG +" [toString()=" + super.toString() + "]";
	}
	
	

}
