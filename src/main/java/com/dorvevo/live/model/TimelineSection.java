/*
 * Holds a titled group of live rooms, with a numeric id and media info, as feature-list item type
 * 6.
 */
package com.dorvevo.live.model;

import com.dorvevo.live.mob.model.MediaInfoCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告位主播组（viewtype 6）；"更多"以组id打开广告列表
 */
public class TimelineSection implements TypedItem {
    private long id;
    private String name;
    private MediaInfoCache mediaInfo = new MediaInfoCache();
    /**
     * Starts empty, so getEntries is non-null until setChannels passes a null.
     */
    private List<LiveRoomItem> channels = new ArrayList<LiveRoomItem>();

    @Override
    public int getItemType() {
        return 6;
    }

    /**
     * Returns the id set by setId, not a time, so any reader of this getter gets the group id.
     */
    public long getTimestamp() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public MediaInfoCache getMediaInfo() {
        return mediaInfo;
    }

    /**
     * Returns the same object as getMediaInfo, so a change made through either getter shows in
     * both.
     */
    public MediaInfoCache getMediaWrapperInfo() {
        return mediaInfo;
    }

    public List<LiveRoomItem> getEntries() {
        return channels;
    }

    public void setChannels(List<LiveRoomItem> channels) {
        this.channels = channels;
    }
}
