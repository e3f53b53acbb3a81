/*
 * Serializable image reference made of a type, a level and a url. All three are set once through
 * the constructor, and no setter changes them afterwards.
 */
package com.dorvevo.live.mob.model;

import java.io.Serializable;

/**
 * One image url of a media type at one level (1..5), as read by LevelParser.
 */
public class MediaInfo implements Serializable {
    private String type;
    private int level;
    private String url;

    /**
     * Takes any int as the level. The 1..5 range is not checked here, and a null type or url is
     * accepted as well.
     */
    public MediaInfo(String type, int level, String url) {
        this.type = type;
        this.level = level;
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public int getLevel() {
        return level;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "MediaInfo{" +
                "type='" + type + '\'' +
                ", level=" + level +
                ", url='" + url + '\'' +
                '}';
    }
}
