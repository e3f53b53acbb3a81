package com.dorvevo.live.model;

import com.dorvevo.live.mob.model.MediaInfoCache;

import java.io.Serializable;

/**
 * 游戏榜单的广告位（分类）。Passed to the rank fragments in their arguments.
 */
public class ChannelInfo implements Serializable {
    private String id;
    private String categoryId;
    private String name;
    /* advSpaceList sends no recordparams, so this stays null and adds nothing to the request */
    private String recordParams;
    private MediaInfoCache mediaInfo = new MediaInfoCache();

    public String getChannelId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * 分类id
     */
    public String getChannelName() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRecordParams() {
        return recordParams;
    }

    public MediaInfoCache getMediaInfo() {
        return mediaInfo;
    }

    public MediaInfoCache getMediaWrapper() {
        return mediaInfo;
    }
}
