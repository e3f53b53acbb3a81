/*
 * Holds one row of the search box's suggestions: an id, a display name, a record-params string, a
 * kind code and a view-type code, plus media info.
 */
package com.dorvevo.live.model;

import com.dorvevo.live.mob.model.MediaInfoCache;

/**
 * 搜索联想项。type：0 主播，1 分类，2 平台，3 标签；viewType 100 为搜索本身那一行
 */
public class SearchAssociateItem {
    private String id;
    private String name;
    private String recordParams;
    private int type;
    private int viewType;
    /**
     * There is no setter, so this object is created here and callers fill it through the one that
     * getMediaWrapper returns.
     */
    private MediaInfoCache mediaWrapper = new MediaInfoCache();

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public MediaInfoCache getMediaWrapper() {
        return mediaWrapper;
    }
}
