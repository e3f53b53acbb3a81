/*
 * Holds a named group of live rooms and one media record, and reports item type 5 through
 * TypedItem. The room list and the media record both exist from construction, and getMediaInfo and
 * getMediaWrapper hand out that same MediaInfoCache instance.
 */
package com.dorvevo.live.model;

import com.dorvevo.live.mob.model.MediaInfoCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐主播组（viewtype 5）
 */
public class ChannelGroup implements TypedItem {
    private String name;
    private MediaInfoCache mediaInfo = new MediaInfoCache();
    private List<LiveRoomItem> channels = new ArrayList<LiveRoomItem>();

    @Override
    public int getItemType() {
        return 5;
    }

    public void setName(String name) {
        this.name = name;
    }

    public MediaInfoCache getMediaInfo() {
        return mediaInfo;
    }

    public MediaInfoCache getMediaWrapper() {
        return mediaInfo;
    }

    public List<LiveRoomItem> getChannels() {
        return channels;
    }

    /**
     * Replaces the list reference rather than copying into it, so passing null makes getChannels
     * return null.
     */
    public void setChannels(List<LiveRoomItem> channels) {
        this.channels = channels;
    }
}
