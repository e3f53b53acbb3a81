/*
 * Named group of live room entries with type code 25; getMediaInfo and getMediaWrapperInfo return
 * the same media object.
 */
package com.dorvevo.live.model;

import com.dorvevo.live.mob.model.MediaInfoCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏推荐主播组（viewtype 25）
 */
public class BannerSection implements TypedItem {
    private String name;
    private MediaInfoCache mediaInfo = new MediaInfoCache();
    /**
     * Starts empty, so getEntries is not null unless setChannels is given null; setChannels stores
     * the given list itself.
     */
    private List<LiveRoomItem> channels = new ArrayList<LiveRoomItem>();

    @Override
    public int getItemType() {
        return 25;
    }

    public void setName(String name) {
        this.name = name;
    }

    public MediaInfoCache getMediaInfo() {
        return mediaInfo;
    }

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
