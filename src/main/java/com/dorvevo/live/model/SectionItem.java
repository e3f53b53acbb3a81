/*
 * Gives the fields inherited from GameCategory setters and a media-info getter, and reports
 * feature-list item type 26.
 */
package com.dorvevo.live.model;

import com.dorvevo.live.mob.model.MediaInfoCache;

import java.util.List;

/**
 * 游戏分类卡片（viewtype 26）
 */
public class SectionItem extends GameCategory implements TypedItem {

    @Override
    public int getItemType() {
        // This fixed number is what TypedItem uses to pick the holder for this card.
        return 26;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public MediaInfoCache getMediaInfo() {
        return mediaInfo;
    }

    public void setChannels(List<LiveRoomItem> channels) {
        this.channels = channels;
    }
}
