/*
 * Persists account state in SharedPreferences. The main preferences hold candidate-info
 * bookkeeping, and the user preferences hold the platform token plus the signed-in user's id,
 * nickname and avatar. Each save writes its keys through one editor and commit(). Each load builds
 * a fresh object from the stored values, using null or zero where a key is absent. The AuthToken
 * and the Weibo token share the access_token and expires_in keys, so saving one overwrites those
 * fields of the other.
 */
package com.dorvevo.live.account.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvevo.live.account.auth.AuthToken;
import com.dorvevo.live.mob.model.LoginResultInfo;
import com.dorvevo.live.mob.model.MediaInfo;
import com.dorvevo.live.mob.storage.PreferenceStore;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class AccountPrefs extends PreferenceStore {

	public AccountPrefs(Context context) {
		super(context);
	}

	@Override
	public long getLastUpdateCandidateDate() {
		// Returns 0 until a date has been stored.
		return this.mainPrefs.getLong("last_update_candidate_info_date", 0L);
	}

	@Override
	public void setLastUpdateCandidateDate(long lastUpdateDate) {
		SharedPreferences.Editor editor = this.mainPrefs.edit();
		editor.putLong("last_update_candidate_info_date", lastUpdateDate);
		editor.commit();
	}

	@Override
	public boolean isCandidateIpLoaded() {
		return this.mainPrefs.getBoolean("loaded_candidate_ip_from_config", false);
	}

	@Override
	public void setCandidateIpLoaded(boolean isLoaded) {
		this.mainPrefs.edit().putBoolean("loaded_candidate_ip_from_config", isLoaded).commit();
	}

	public void saveAuthToken(AuthToken token) {
		if (token != null) {
			SharedPreferences.Editor editor = userPrefs.edit();
			editor.putString("openid", token.getOpenid());
			editor.putString("access_token", token.getAccessToken());
			editor.putLong("expires_in", token.getExpiresIn());
			editor.commit();
		}
	}

	public AuthToken loadAuthToken() {
		AuthToken token = new AuthToken();
		token.setOpenid(userPrefs.getString("openid", null));
		token.setAccessToken(userPrefs.getString("access_token", null));
		// Loading never returns null: with nothing saved, the token has null strings and an expiry
		// of 0.
		token.setExpiresIn(userPrefs.getLong("expires_in", 0));
		return token;
	}
	
	public void saveWeiboToken(Oauth2AccessToken token ) {
		if (token != null) {
			SharedPreferences.Editor editor = userPrefs.edit();
			editor.putString("uid", token.getUid());
			editor.putString("access_token", token.getToken());
			editor.putLong("expires_in", token.getExpiresTime());
			editor.commit();
		}
	}

	public Oauth2AccessToken loadWeiboToken() {
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setUid(userPrefs.getString("uid", null));
		token.setToken(userPrefs.getString("access_token", null));
		token.setExpiresTime(userPrefs.getLong("expires_in", 0L));
		return token;
	}
	

	/**
	 * Unlike the token savers there is no null check here, so user must be non-null.
	 */
	public void saveUserInfo(LoginResultInfo user) {
		SharedPreferences.Editor editor = userPrefs.edit();
		editor.putString("nick", user.getNickName());
		editor.putString("user_id", user.getUid());
		// Only the preferred avatar media is kept. When there is none, null is written, which
		// removes the key so an earlier user's avatar URL does not survive.
		MediaInfo mediaInfo = user.getMediaWrapper().getPreferred("media_user_avatar_icon");
		if (mediaInfo != null) {
			editor.putString("avatar", mediaInfo.getUrl());
		} else {
			editor.putString("avatar", null);
		}
		editor.commit();
	}

	public LoginResultInfo loadUserInfo() {
		LoginResultInfo user = new LoginResultInfo();
		user.setUid(userPrefs.getString("user_id", null));
		// saveUserInfo does not write this key.
		user.setSessionId(userPrefs.getString("user_session_id", null));
		user.setNickName(userPrefs.getString("nick", null));
		String avatar = userPrefs.getString("avatar", null);
		// The avatar goes back in under the same media key that saveUserInfo looks up, so a save
		// and load round trip keeps the URL. It is added even when null.
		user.getMediaWrapper().addMediaUrl("media_user_avatar_icon", 1, avatar);
		return user;
	}

	public void clearUserInfo() {
		SharedPreferences.Editor editor = userPrefs.edit();
		// Writing null removes each key, so a later loadUserInfo returns a user whose fields are
		// all null.
		editor.putString("user_id", null);
		editor.putString("user_session_id", null);
		editor.putString("nick", null);
		editor.putString("avatar", null);
		editor.commit();
	}
}
