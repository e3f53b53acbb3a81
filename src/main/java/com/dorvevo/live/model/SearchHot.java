/*
 * Holds one hot search word, which stays null until setSearchHotKey stores it.
 */
package com.dorvevo.live.model;

/**
 * 搜索热词
 */
public class SearchHot {
    private String searchHotKey;

    public String getSearchHotKey() {
        return searchHotKey;
    }

    public void setSearchHotKey(String searchHotKey) {
        this.searchHotKey = searchHotKey;
    }
}
