/*
 * Presents an article as a key/value pair: getKey returns the title and getValue the page path,
 * each set separately and null until set.
 */
package com.dorvevo.live.model;

/**
 * 文章：标题和页面地址
 */
public class KeyValuePair {
    private String title;
    private String pathUrl;

    public String getKey() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return pathUrl;
    }

    public void setPathUrl(String pathUrl) {
        this.pathUrl = pathUrl;
    }
}
