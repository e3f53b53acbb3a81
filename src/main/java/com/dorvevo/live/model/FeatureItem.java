/*
 * Holds one game category: id, name, record params, a sort position and a media record, all filled
 * by setters. The sort position is an int that stays 0 until setSortOrder runs, so items never
 * given a position all tie at 0. getMediaInfo and getMediaWrapperInfo return the one
 * MediaInfoCache made with the item.
 */
package com.dorvevo.live.model;

import com.dorvevo.live.mob.model.MediaInfoCache;

/**
 * 游戏分类项。The sort order is the user's order kept in common_game_category.
 */
public class FeatureItem {
    private String id;
    private String name;
    private String recordParams;
    private int sortOrder;
    private MediaInfoCache mediaInfo = new MediaInfoCache();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public void setRecordParams(String recordParams) {
        this.recordParams = recordParams;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public MediaInfoCache getMediaInfo() {
        return mediaInfo;
    }

    public MediaInfoCache getMediaWrapperInfo() {
        return mediaInfo;
    }
}
