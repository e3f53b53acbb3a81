/*
 * Carries one replay video that setters fill and getters read back under names that often differ
 * from the fields they return, so each getter's field, not its name, is what it yields. Identity
 * rests only on id, which has a setter but no getter: equals and hashCode compare it alone, so
 * merges that use equals or hashing drop a second copy of the same video. Both media getters
 * return one MediaInfoCache created with the object.
 */
package com.dorvevo.live.model;

import com.dorvevo.live.mob.model.MediaInfoCache;

/**
 * 回看视频。Video lists merge pages without duplicates, so two videos are equal when their ids
 * are equal.
 */
public class LiveRoomDetail {
    private String id;
    private String anchorId;
    private String times;
    private String title;
    private String name;
    private String platformName;
    private String source;
    private String sourceName;
    private String streamUrl;
    /**
     * Held as a long, and returned by getStartTime.
     */
    private long viewCount;
    private String recordParams;
    private MediaInfoCache mediaInfo = new MediaInfoCache();

    public void setId(String id) {
        this.id = id;
    }

    /**
     * 主播id，打开详情时作为直播id
     */
    public String getAnchorId() {
        return anchorId;
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    /**
     * 时长，如 "00:04:31"
     */
    public String getPlayUrl() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    /**
     * 视频标题，为空时显示名称
     */
    public String getAvatarUrl() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the name field.
     */
    public String getTag() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the platformName field.
     */
    public String getSubtitle() {
        return platformName;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    /**
     * 视频播放地址
     */
    public String getLogoUrl() {
        return streamUrl;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    /**
     * 观看次数
     */
    public long getStartTime() {
        return viewCount;
    }

    public void setViewCount(long viewCount) {
        this.viewCount = viewCount;
    }

    /**
     * Returns the recordParams field.
     */
    public String getNotice() {
        return recordParams;
    }

    public void setRecordParams(String recordParams) {
        this.recordParams = recordParams;
    }

    public MediaInfoCache getMediaInfo() {
        return mediaInfo;
    }

    public MediaInfoCache getMediaWrapper() {
        return mediaInfo;
    }

    @Override
    public boolean equals(Object o) {
        // A video with a null id equals any other null-id video and never one that has an id. For
        // example, two videos with id "a" are equal even when every other field differs.
        if (this == o) return true;
        if (!(o instanceof LiveRoomDetail)) return false;
        LiveRoomDetail that = (LiveRoomDetail) o;
        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which agrees with equals treating all null-id videos as one.
        return id != null ? id.hashCode() : 0;
    }
}
