/*
 * Adds a show name and a platform name to a live-room item, and reads them and the inherited
 * showTime through getKeyword, getIcon and getRemark.
 */
package com.dorvevo.live.model;

/**
 * 综艺节目：频道字段加上节目名称、时间和海报
 */
public class SearchTopicItem extends LiveRoomItem {
    private String showName;
    private String platformName;

    /**
     * 节目名称，为空时显示主播名
     */
    public String getKeyword() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    /**
     * 节目标签
     */
    public String getIcon() {
        return platformName;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    /**
     * 节目时间
     */
    public String getRemark() {
        // showTime is not declared here, so this reads the parent's field.
        return showTime;
    }
}
