/*
 * Holds a channel tag's id, name and tag string in a Serializable object; the three fields can
 * only be set here, since the class has no getters.
 */
package com.dorvevo.live.model;

import java.io.Serializable;

/**
 * 频道标签
 */
public class PlayReportInfo implements Serializable {
    private String id;
    private String name;
    private String tag;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
