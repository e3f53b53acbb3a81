/*
 * Holds a topic's id, name and media info. The id can be set but has no getter, and getTitle
 * returns the name.
 */
package com.dorvevo.live.model;

import com.dorvevo.live.mob.model.MediaInfoCache;

/**
 * 专题
 */
public class TopicInfo {
    private String id;
    private String name;
    private MediaInfoCache mediaInfo = new MediaInfoCache();

    public void setId(String id) {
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
}
