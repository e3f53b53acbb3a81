/*
 * Wraps four private SharedPreferences files behind typed getters and setters for the session,
 * user and tourist ids, a uuid and candidate-address bookkeeping. Each setter commits
 * synchronously on the calling thread. Each getter returns null, 0 or false when its key was never
 * written.
 */
package com.dorvevo.live.mob.storage;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class PreferenceStore
{
	protected SharedPreferences mainPrefs;
	protected SharedPreferences userPrefs;
	protected SharedPreferences touristPrefs;
	protected SharedPreferences tutorialPrefs;

	public PreferenceStore(Context context)
	{
		mainPrefs = context
				.getSharedPreferences("main_config_pref", Activity.MODE_PRIVATE);
		userPrefs = context
				.getSharedPreferences("user_info_pref", Activity.MODE_PRIVATE);
		tutorialPrefs = context
				.getSharedPreferences("tutorial_pref", Activity.MODE_PRIVATE);
		touristPrefs = context.getSharedPreferences("tourist_info_pref",
				Activity.MODE_PRIVATE);
	}

	 //设置sessionId
	public void setSessionId(String sessionId)
	{
		Editor edit = userPrefs.edit();
		edit.putString("user_session_id", sessionId);
		// commit writes to storage before returning; its success flag is ignored.
		edit.commit();
	}

	 //得到sessionId
	public String getSessionId()
	{
		return userPrefs.getString("user_session_id", null);
	}

	 //得到uid
	public String getUserId()
	{
		return userPrefs.getString("user_id", null);
	}

	public void setUuid(String uuid)
	{
		Editor edit = mainPrefs.edit();
		edit.putString("user_uuid", uuid);
		edit.commit();
	}

	public String getUuid()
	{
		return mainPrefs.getString("user_uuid", null);
	}

	public long getLastUpdateCandidateDate()
	{
		// Returns 0 until setLastUpdateCandidateDate has written a value.
		return mainPrefs.getLong("last_update_candidate_info_date", 0);
	}

	public String getTouristUid()
	{
		return touristPrefs.getString("key_tourist_uid", null);
	}


	public void setTouristUid(String turistUid)
	{
		Editor edit = touristPrefs.edit();
		// The tourist id goes into its own file, separate from the session id in userPrefs.
		edit.putString("key_tourist_uid", turistUid);
		edit.commit();
	}

	// 设置上次更新
	public void setLastUpdateCandidateDate(long lastUpdateCandidateDate)
	{
		Editor edit = mainPrefs.edit();
		edit.putLong("last_update_candidate_info_date",
				lastUpdateCandidateDate);
		edit.commit();
	}


	public boolean isCandidateIpLoaded()
	{
		// Stored in mainPrefs, so it does not depend on the user or tourist files.
		return mainPrefs.getBoolean("loaded_candidate_ip_from_config", false);
	}

	public void setCandidateIpLoaded(boolean loaded)
	{
		Editor edit = mainPrefs.edit();
		edit.putBoolean("loaded_candidate_ip_from_config", loaded);
		edit.commit();
	}

}
