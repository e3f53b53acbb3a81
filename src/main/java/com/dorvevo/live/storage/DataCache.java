/*
 * Holds app data in memory: rooms, hot search words, tabs, search history, follow count and
 * download tasks. It has plain getters and setters and no persistence. Setters store the given
 * object itself, and getters return the live lists and map.
 */
package com.dorvevo.live.storage;

import com.dorvevo.live.model.CategoryTree;
import com.dorvevo.live.model.PlatformDownloadInfo;
import com.dorvevo.live.model.SearchHot;
import com.dorvevo.live.model.TypedItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataCache {

	private int followCount;
	private List<CategoryTree> rooms = new ArrayList<CategoryTree>();
	private List<SearchHot> hotWords = new ArrayList<SearchHot>();
	private List<String> searchHistory = new ArrayList<String>();
	
	private List<TypedItem> primaryTabs = new ArrayList<TypedItem>();
	private List<TypedItem> secondaryTabs = new ArrayList<TypedItem>();
	/**
	 * Starts as an empty HashMap, but AppDownloader replaces it with its own concurrent task map
	 * each time it enqueues a download.
	 */
	private Map<String, PlatformDownloadInfo> downloadTasks = new HashMap<String, PlatformDownloadInfo>();
	
	public List<TypedItem> getPrimaryTabs() {
		return primaryTabs;
	}

	public void setPrimaryTabs(List<TypedItem> primaryTabs) {
		this.primaryTabs = primaryTabs;
	}

	public List<TypedItem> getSecondaryTabs() {
		return secondaryTabs;
	}

	public void setSecondaryTabs(List<TypedItem> secondaryTabs) {
		this.secondaryTabs = secondaryTabs;
	}

	public DataCache() {

	}

	public void setRooms(List<CategoryTree> rooms) {
		this.rooms = rooms;
	}

	public List<CategoryTree> getRooms() {
		return rooms;
	}

	public void setHotWords(List<SearchHot> hots) {
		hotWords = hots;
	}

	public List<SearchHot> getHotWords() {
		return hotWords;
	}

	public void setDownloadTasks(Map<String, PlatformDownloadInfo> tasks) {
		this.downloadTasks = tasks;
	}

	public Map<String, PlatformDownloadInfo> getDownloadTasks() {
		return downloadTasks;
	}

	/**
	 * Keeps the history newest first with one copy per query: an equal entry is removed before
	 * inserting at index 0. For example, [a, b] plus b gives [b, a].
	 */
	public void addSearchHistory(String query) {
		// remove first
		searchHistory.remove(query);
		searchHistory.add(0, query);
	}

	public List<String> getSearchHistory() {
		return searchHistory;
	}
	
	public void clearSearchHistory() {
		searchHistory.clear();
	}

	public int getFollowCount() {
		return followCount;
	}

	public void setFollowCount(int followCount) {
		this.followCount = followCount;
	}

	
}
