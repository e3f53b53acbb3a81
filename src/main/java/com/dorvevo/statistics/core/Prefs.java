/*
 * Reads and writes the statistics library's private SharedPreferences file, holding the last
 * report time in milliseconds (default 0) and a stored client id (null when absent).
 */
package com.dorvevo.statistics.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

class Prefs {
	private SharedPreferences preferences;

	public Prefs(Context context) {
		preferences = context.getSharedPreferences("stat_conf", Context.MODE_PRIVATE);
	}

	private void commitEdits(SharedPreferences.Editor editor) {
		// apply() exists only from API 9; it writes to disk in the background, while commit()
		// blocks until the write finishes.
		if (Build.VERSION.SDK_INT >= 9) {
			editor.apply();
		} else {
			editor.commit();
		}
	}
	public long getLastReportTime() {
		return preferences.getLong("lp", 0);
	}
	
	public void setLastReportTime(long time) {
		commitEdits(preferences.edit().putLong("lp", time));
	}

	public String getClientId(){
		return preferences.getString("cid",null);
	}

}
