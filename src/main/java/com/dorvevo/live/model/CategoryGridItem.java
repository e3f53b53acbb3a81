/*
 * Holds one grid entry's id, name, record params and media info.
 */
package com.dorvevo.live.model;

import com.dorvevo.live.mob.model.MediaInfoCache;

/**
 * 分类宫格项。Placeholders made by the grid have a name and no id.
 */
public class CategoryGridItem {
    private String id;
    private String name;
    private String recordParams;
    /**
     * Created with the item and never replaced, so both media getters return the same object,
     * which callers fill in place.
     */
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

    public MediaInfoCache getMediaInfo() {
        return mediaInfo;
    }

    public MediaInfoCache getMediaWrapperInfo() {
        return mediaInfo;
    }
}
