/*
 * Carries one replay video of an anchor in fields that setters fill and getters read back under
 * names that differ from the fields, so the returned field, not the getter name, tells what a
 * caller gets. id, platformName and source are only written here, since no getter reads them. The
 * media record is created with the object, has no setter, and is returned by both media getters.
 */
package com.dorvevo.live.model;

import com.dorvevo.live.mob.model.MediaInfoCache;

/**
 * 主播的相关视频（回看）
 */
public class ClientInfo {
    private String id;
    private String anchorId;
    private String name;
    private String platformName;
    private int source;
    private String streamUrl;
    private String title;
    /**
     * Kept as a String, so the count is handed back exactly as it was set, with no number parsing.
     */
    private String viewCount;
    private String times;
    /* anchorVideoList sends no recordparams, so this stays null */
    private String recordParams;
    private MediaInfoCache mediaInfo = new MediaInfoCache();

    public void setId(String id) {
        this.id = id;
    }

    /**
     * 主播id，播放时作为直播id
     */
    public String getContent() {
        return anchorId;
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    /**
     * Returns the name field.
     */
    public String getUrl() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public void setSource(int source) {
        this.source = source;
    }

    /**
     * 视频播放地址
     */
    public String getShareUrl() {
        return streamUrl;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    /**
     * 视频标题，为空时显示名称
     */
    public String getQrUrl() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 观看次数
     */
    public String getLinkUrl() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    /**
     * 时长，如 "00:04:31"
     */
    public String getIconUrl() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    /**
     * Returns the recordParams field.
     */
    public String getDesc() {
        return recordParams;
    }

    public MediaInfoCache getMediaInfo() {
        return mediaInfo;
    }

    public MediaInfoCache getMediaWrapper() {
        return mediaInfo;
    }
}
