/*
 * Extends LiveDetail with the remaining fields of an anchor's detail. Most getters are aliases or
 * have names that differ from their fields, so each getter's returned field, not its name, is what
 * it yields, and several pairs return the same field. Only getProvider and isLive compute
 * anything: one parses the inherited source code, the other inverts a stored flag. The inherited
 * id, name and sourceCode back getLiveId, getKeyword, getRoomName, getTitleText and getStreamUrl.
 */
package com.dorvevo.live.model;

import com.dorvevo.live.mob.model.MediaInfoCache;

import java.util.List;

/**
 * 主播详情（"anchorInfo"）。Travels in intents and push bundles, so it is Serializable through
 * BaseLiveRecord. The id is the anchor id, which is also the history keyword and the live id.
 */
public class RoomInfo extends LiveDetail {
    private String liveUrl;
    private long fansCount;
    private long onlineCount;
    private int sex;
    private int liveSource;
    private String liveRoomId;
    private boolean downloadCardDisabled;
    private int liveStatus;
    private int showStatus;
    private int videoType;
    private String recordParams;
    private int column;
    private CategoryItem category;
    private List<LiveLabel> labels;
    private String showTime;
    private String description;
    private MediaInfoCache mediaInfo = new MediaInfoCache();
    /**
     * Null until setDownloadInfo runs; getAnchor returns it.
     */
    private PlatformDownloadInfo downloadInfo;

    /**
     * getLiveId and getKeyword both return the inherited id, so those two values can never differ.
     */
    public String getLiveId() {
        return id;
    }

    public String getKeyword() {
        return id;
    }

    /**
     * getRoomName and getTitleText both return the inherited name.
     */
    public String getRoomName() {
        return name;
    }

    public String getTitleText() {
        return name;
    }

    /**
     * 直播页地址
     */
    public String getCoverUrl() {
        // Returns liveUrl, not an image address.
        return liveUrl;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }

    /**
     * 粉丝数
     */
    public long getBeginTime() {
        // Returns fansCount as stored; no time value is kept.
        return fansCount;
    }

    public void setFansCount(long fansCount) {
        this.fansCount = fansCount;
    }

    /**
     * 在线人数
     */
    public long getEndTime() {
        // Returns onlineCount; no time value is kept.
        return onlineCount;
    }

    public void setOnlineCount(long onlineCount) {
        this.onlineCount = onlineCount;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * 平台来源
     */
    public String getStreamUrl() {
        // Returns the inherited sourceCode string, the same value that LiveDetail.getSource
        // returns.
        return sourceCode;
    }

    /**
     * The platform code as a number (13, 16 have a danmaku client); 0 when it is not a number.
     */
    public int getProvider() {
        // Integer.parseInt throws NumberFormatException for null, empty, non-numeric or
        // out-of-int-range text, and each of those cases maps to 0. For example, "16" gives 16,
        // "-3" gives -3, and both "16a" and null give 0. A code of "0" also gives 0, so the result
        // cannot tell a zero code from a bad one.
        try {
            return Integer.parseInt(sourceCode);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 0 opens the room as a web page; 1 lets the play mode decide.
     */
    public int getSourceType() {
        // Returns liveSource. It stays 0 until setLiveSource runs, so an unset room takes the
        // web-page path.
        return liveSource;
    }

    public void setLiveSource(int liveSource) {
        this.liveSource = liveSource;
    }

    /**
     * 平台房间号，取播放地址和弹幕用
     */
    public String getRoomId() {
        // getRoomId and getDanmakuUrl both return liveRoomId, so the play address and the danmaku
        // connection always use the same room number.
        return liveRoomId;
    }

    public String getDanmakuUrl() {
        return liveRoomId;
    }

    public void setLiveRoomId(String liveRoomId) {
        this.liveRoomId = liveRoomId;
    }

    /**
     * Whether the platform app card (open or download) is shown.
     */
    public boolean isLive() {
        // Inverts the stored flag. downloadCardDisabled defaults to false, so this returns true
        // unless setDownloadCardDisabled(true) has run. It reads only this flag, not liveStatus.
        return !downloadCardDisabled;
    }

    public void setDownloadCardDisabled(boolean downloadCardDisabled) {
        this.downloadCardDisabled = downloadCardDisabled;
    }

    /**
     * 直播状态：1 直播中，0 休息
     */
    public int getSortOrder() {
        // getSortOrder and getPlayType both return liveStatus.
        return liveStatus;
    }

    public int getPlayType() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    /**
     * 1 when the resting room has a video to replay.
     */
    public int getType() {
        // getType and getReplaySupport both return showStatus.
        return showStatus;
    }

    public int getReplaySupport() {
        return showStatus;
    }

    public void setShowStatus(int showStatus) {
        this.showStatus = showStatus;
    }

    /**
     * 播放方式：2 播放器播放，1 网页播放
     */
    public int getViewerCount() {
        // getViewerCount and getPlayMode both return videoType. Its default of 0 is neither of the
        // two documented modes.
        return videoType;
    }

    public int getPlayMode() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    /**
     * getHost and getVideoBoxParam both return recordParams.
     */
    public String getHost() {
        return recordParams;
    }

    public String getVideoBoxParam() {
        return recordParams;
    }

    public void setRecordParams(String recordParams) {
        this.recordParams = recordParams;
    }

    /**
     * 频道类型
     */
    public int getFollowCount() {
        // Returns the column field.
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    /**
     * Null until setCategory runs.
     */
    public CategoryItem getCategory() {
        return category;
    }

    public void setCategory(CategoryItem category) {
        this.category = category;
    }

    /**
     * Null until setLabels runs, so callers must check for null before iterating.
     */
    public List<LiveLabel> getLabels() {
        return labels;
    }

    public void setLabels(List<LiveLabel> labels) {
        this.labels = labels;
    }

    /**
     * 节目时间
     */
    public String getRemark() {
        // Returns the showTime field.
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    /**
     * 节目简介
     */
    public String getIcon() {
        // Returns the description field, which is text, not an image.
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * This getter and the three after it all return the one MediaInfoCache created with the
     * object.
     */
    public MediaInfoCache getMediaInfo() {
        return mediaInfo;
    }

    public MediaInfoCache getMediaWrapper() {
        return mediaInfo;
    }

    public MediaInfoCache getMediaWrapperInfo() {
        return mediaInfo;
    }

    public MediaInfoCache getImageUrl() {
        return mediaInfo;
    }

    /**
     * 平台App的下载信息
     */
    public PlatformDownloadInfo getAnchor() {
        // Returns downloadInfo, which is null until setDownloadInfo runs.
        return downloadInfo;
    }

    public void setDownloadInfo(PlatformDownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }
}
