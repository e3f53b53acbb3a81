/*
 * Describes one anchor or live room in a channel list. Many getters are aliases: pairs read the
 * same field under different names, and six media getters return the one MediaInfoCache made with
 * the item. Several setters store values that no getter here reads: description, fans count,
 * source, room type, show time and reports. Equality and hash use only the inherited id, so list
 * merges that rely on equals drop a room that is already present.
 */
package com.dorvevo.live.model;

import com.dorvevo.live.mob.model.MediaInfoCache;

import java.util.List;

/**
 * 频道列表中的主播/直播间。Lists merge pages without duplicates, so two items are equal when
 * their ids are equal.
 */
public class LiveRoomItem extends BaseLiveRecord {
    private String name;
    private String description;
    private int fansCount;
    private int liveStatus;
    private int showStatus;
    private int onlineCount;
    private int source;
    private int column;
    private String title;
    private int sex;
    private int roomType;
    private String categoryName;
    private String coverUrl;
    protected String showTime;
    /**
     * Null until setPlatformInfo runs, so getPlatformInfo and getPlatform can both return null.
     */
    private LivePlatformInfo platformInfo;
    private MediaInfoCache mediaInfo = new MediaInfoCache();
    /**
     * Stays null until setReports runs, and no getter reads it here.
     */
    private List<PlayReportInfo> reports;

    /**
     * getAnchorId and getRoomId both return the inherited id, so anchor id and room id are always
     * the same value.
     */
    public String getAnchorId() {
        return id;
    }

    public String getRoomId() {
        return id;
    }

    /**
     * getName and getAnchorName both return the name field.
     */
    public String getName() {
        return name;
    }

    public String getAnchorName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    /**
     * 直播状态：1 直播中，0 休息
     */
    public int getLiveStatus() {
        return liveStatus;
    }

    /**
     * Returns liveStatus, the same value as getLiveStatus.
     */
    public int getSortOrder() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    /**
     * 1 when the resting room has a video.
     */
    public int getLiveType() {
        return showStatus;
    }

    /**
     * Returns showStatus, the same value as getLiveType.
     */
    public int getType() {
        return showStatus;
    }

    public void setShowStatus(int showStatus) {
        this.showStatus = showStatus;
    }

    public int getOnlineCount() {
        return onlineCount;
    }

    /**
     * Returns onlineCount widened to long; no separate end time is stored.
     */
    public long getEndTime() {
        return onlineCount;
    }

    public void setOnlineCount(int onlineCount) {
        this.onlineCount = onlineCount;
    }

    public void setSource(int source) {
        this.source = source;
    }

    /**
     * 频道类型
     */
    public int getStatus() {
        // Returns the column field.
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    /**
     * The item's record params, passed on when its detail is opened.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Returns the title field, the same value as getTitle; no separate platform id is stored.
     */
    public String getPlatformId() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    /**
     * 分类名称
     */
    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * 直播间名称
     */
    public String getCoverUrl() {
        return coverUrl;
    }

    /**
     * Returns coverUrl, the same value as getCoverUrl.
     */
    public String getRoomName() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public LivePlatformInfo getPlatformInfo() {
        return platformInfo;
    }

    /**
     * Returns the same LivePlatformInfo object typed as its GamePlatform parent, so a caller that
     * needs only the icon uses getIcon on it.
     */
    public GamePlatform getPlatform() {
        return platformInfo;
    }

    public void setPlatformInfo(LivePlatformInfo platformInfo) {
        this.platformInfo = platformInfo;
    }

    /**
     * This getter and the five after it all return the one MediaInfoCache, so an update made
     * through any of them shows through all of them.
     */
    public MediaInfoCache getMediaInfo() {
        return mediaInfo;
    }

    public MediaInfoCache getMediaWrapperInfo() {
        return mediaInfo;
    }

    public MediaInfoCache getAnchorMedia() {
        return mediaInfo;
    }

    public MediaInfoCache getAnchorIcon() {
        return mediaInfo;
    }

    public MediaInfoCache getAvatar() {
        return mediaInfo;
    }

    public MediaInfoCache getAvatarInfo() {
        return mediaInfo;
    }

    public void setReports(List<PlayReportInfo> reports) {
        this.reports = reports;
    }

    @Override
    public boolean equals(Object o) {
        // A null id equals only another null id. For example, two items with id "42" are equal
        // whatever their names or counts.
        if (this == o) return true;
        if (!(o instanceof LiveRoomItem)) return false;
        LiveRoomItem that = (LiveRoomItem) o;
        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which agrees with equals.
        return id != null ? id.hashCode() : 0;
    }
}
