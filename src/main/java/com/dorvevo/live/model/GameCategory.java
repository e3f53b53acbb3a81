/*
 * Exposes a category card read-only: getTitle returns the name, getCategoryUrl the id, getIcon the
 * media record and getRooms the room list. With no setters, only subclasses or code in the same
 * package can fill the protected fields.
 */
package com.dorvevo.live.model;

import com.dorvevo.live.mob.model.MediaInfoCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏分类卡片：标题、图标和直播间；"更多"以分类id打开广告列表
 */
public class GameCategory {
    protected String id;
    protected String name;
    protected MediaInfoCache mediaInfo = new MediaInfoCache();
    protected List<LiveRoomItem> channels = new ArrayList<LiveRoomItem>();

    public String getTitle() {
        return name;
    }

    public String getCategoryUrl() {
        return id;
    }

    public MediaInfoCache getIcon() {
        return mediaInfo;
    }

    public List<LiveRoomItem> getRooms() {
        return channels;
    }
}
