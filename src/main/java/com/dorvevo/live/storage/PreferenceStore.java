/*
 * Adds typed getters and setters over several private SharedPreferences files on top of the
 * inherited store, and also uses its userPrefs and tutorialPrefs. Each setter writes one key and
 * calls commit(), which writes to disk synchronously on the calling thread. Getters return a fixed
 * default when a key has never been written.
 */
package com.dorvevo.live.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class PreferenceStore extends com.dorvevo.live.mob.storage.PreferenceStore {

	/**
	 * One preferences file per group of settings. The names passed to getSharedPreferences must
	 * stay the same, or saved values are no longer found.
	 */
	private SharedPreferences searchPrefs;

	private SharedPreferences gameCategoryPrefs;
	private SharedPreferences linkDialogPrefs;
	private SharedPreferences categoryPrefs;
	private SharedPreferences configPrefs;

	public PreferenceStore(Context context) {
		super(context);
		configPrefs = context.getSharedPreferences("config_pref", Context.MODE_PRIVATE);
		searchPrefs = context.getSharedPreferences("search_history_pref", Context.MODE_PRIVATE);
		categoryPrefs = context.getSharedPreferences("category_id_pref",
				Context.MODE_PRIVATE);
		linkDialogPrefs = context.getSharedPreferences(
				"link_see_category_dialog_pref", Context.MODE_PRIVATE);
		gameCategoryPrefs = context.getSharedPreferences("game_category_pref", Context.MODE_PRIVATE);
	}

	public void setNotifyMark(int mark) {
		SharedPreferences.Editor editor = userPrefs.edit();
		editor.putInt("notify_content_mark", mark);
		editor.commit();
	}

	public int getNotifyMark() {
		// Returns -1 when no mark has been stored.
		return userPrefs.getInt("notify_content_mark", -1);
	}

	public Set<String> getNotifiedAnchors() {
		return userPrefs.getStringSet("notifyed_anchor", new HashSet<String>());
	}

	public void addNotifiedAnchor(String aid) {
		// 返回的集合不能直接修改，复制一份再写回
		Set<String> set = new HashSet<String>(getNotifiedAnchors());
		set.add(aid);
		
		SharedPreferences.Editor editor = userPrefs.edit();
		editor.putStringSet("notifyed_anchor", set);
		editor.commit();
		
	}
	
	/**
	 * Uses the same copy-then-write pattern as addNotifiedAnchor; removing an absent id still
	 * rewrites the set unchanged.
	 */
	public void removeNotifiedAnchor(String aid) {
		Set<String> set = new HashSet<String>(getNotifiedAnchors());
		set.remove(aid);
		
		SharedPreferences.Editor editor = userPrefs.edit();
		editor.putStringSet("notifyed_anchor", set);
		editor.commit();
	}
	
	public void setOnlineTipsEnabled(boolean on) {
		SharedPreferences.Editor editor = configPrefs.edit();
		editor.putBoolean("anchor_online_tips_switch", on);
		editor.commit();
	}
	
	public int getSearchHintCount() {
		// No setter in this class writes this key; when unset it reads 15.
		return userPrefs.getInt("search_hint_count", 15);
	}

	public boolean isOnlineTipsEnabled() {
		// Defaults to enabled when never set.
		return configPrefs.getBoolean("anchor_online_tips_switch", true);
	}
	
	public void setToolbarTopClick(boolean flag) {
		SharedPreferences.Editor editor = configPrefs.edit();
		editor.putBoolean("toolbar_top_list_click", flag);
		editor.commit();
	}

	public boolean isToolbarTopClick() {
		return configPrefs.getBoolean("toolbar_top_list_click", false);
	}

	public void setSearchHistory(String json) {
		// Stores the whole history as one string; the getter returns null when nothing has been
		// saved.
		searchPrefs.edit().putString("search_history", json).commit();
	}

	public String getSearchHistory() {
		return searchPrefs.getString("search_history", null);
	}

	public void setCategoryIds(String s) {
		categoryPrefs.edit().putString("category_id", s).commit();
	}

	public String getCategoryIds() {
		// Falls back to the literal "1,2,3,4" when no list has been saved.
		return categoryPrefs.getString("category_id", "1,2,3,4");
	}

	public void setLinkDialogShown(boolean show) {
		linkDialogPrefs.edit().putBoolean("link_see_category_dialog", show).commit();
	}

	public boolean isLinkDialogShown() {
		return linkDialogPrefs.getBoolean("link_see_category_dialog", false);
	}

	public void setTutorialSeen(boolean seen) {
		tutorialPrefs.edit().putBoolean("link_see_tutorial", seen).commit();
	}

	public boolean isTutorialSeen() {
		return tutorialPrefs.getBoolean("link_see_tutorial", false);
	}

	/**
	 * Returns a fixed fallback count until a value is saved with the setter.
	 */
	public int getAnchorCount() {
		return configPrefs.getInt("anchor_count_pref", 14275);
	}

	public void setAnchorCount(int count) {
		configPrefs.edit().putInt("anchor_count_pref", count).commit();
	}

	public int getLinkCountTutorial() {
		return configPrefs.getInt("link_count_tutorial", 8908);
	}

	public void setLinkCountTutorial(int count) {
		configPrefs.edit().putInt("link_count_tutorial", count).commit();
	}

	public void setGameCategoryEnabled(boolean on) {
		// The key has the same name as the preferences file it is stored in.
		gameCategoryPrefs.edit().putBoolean("game_category_pref", on).commit();
	}

	public boolean isGameCategoryEnabled() {
		return gameCategoryPrefs.getBoolean("game_category_pref", false);
	}
}
