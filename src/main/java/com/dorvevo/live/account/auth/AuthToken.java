/*
 * Holds the openid, access token and expiry value of a platform sign-in; AccountPrefs copies these
 * three fields to and from user preferences.
 */
package com.dorvevo.live.account.auth;

/**
 * 认证平台返回的toke数据
 */
public class AuthToken {

	private String openid;
	private String accessToken;
	private long expiresIn;

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public long getExpiresIn() {
		return expiresIn;
	}

	public void setExpiresIn(long expiresIn) {
		this.expiresIn = expiresIn;
	}
}
