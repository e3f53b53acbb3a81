package com.dorvevo.live.model;

import com.dorvevo.live.mob.model.MediaInfoCache;

/**
 * 观看历史：主播id和观看时间（表 anchor_review）。After the review request a record also holds
 * the anchor's current list item, which the history list shows. Two records are equal when their
 * anchor ids are equal, so a watched anchor updates its record instead of adding one.
 */
public class AnchorRecord {
    private String anchorId;
    private long timestamp;
    private LiveRoomItem anchor;

    public AnchorRecord() {
    }

    public AnchorRecord(AnchorRecord record, LiveRoomItem anchor) {
        this.anchorId = record.anchorId;
        this.timestamp = record.timestamp;
        this.anchor = anchor;
    }

    public String getId() {
        return anchorId;
    }

    public String getAnchorId() {
        return anchorId;
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public void setKeyword(String keyword) {
        this.anchorId = keyword;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getName() {
        return anchor.getName();
    }

    public MediaInfoCache getMediaWrapperInfo() {
        return anchor.getMediaWrapperInfo();
    }

    public int getSortOrder() {
        return anchor.getLiveStatus();
    }

    /**
     * The anchor's record params, passed on when its detail is opened.
     */
    public String getPlatform() {
        return anchor.getTitle();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AnchorRecord)) return false;
        AnchorRecord that = (AnchorRecord) o;
        return anchorId != null ? anchorId.equals(that.anchorId) : that.anchorId == null;
    }

    @Override
    public int hashCode() {
        return anchorId != null ? anchorId.hashCode() : 0;
    }
}
