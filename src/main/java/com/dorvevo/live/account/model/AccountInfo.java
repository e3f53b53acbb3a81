/*
 * Plain holder for an account's token, secret and expiry time, set through setters; the token and
 * secret can be read back.
 */
package com.dorvevo.live.account.model;

public class AccountInfo {

	private String token;
	private String secret;
	private long expiresAt;
	
	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public void setExpiresAt(long expiresAt) {
		this.expiresAt = expiresAt;
	}
}
