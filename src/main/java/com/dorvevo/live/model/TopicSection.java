/*
 * Holds a titled list of replay details as feature-list item type 9. getItems returns the list
 * that setReplays stored.
 */
package com.dorvevo.live.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频专题（viewtype 9）
 */
public class TopicSection implements TypedItem {
    private String name;
    /**
     * Starts empty, so getItems is non-null before setReplays runs.
     */
    private List<LiveRoomDetail> replays = new ArrayList<LiveRoomDetail>();

    @Override
    public int getItemType() {
        return 9;
    }

    public String getTitle() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<LiveRoomDetail> getItems() {
        return replays;
    }

    public void setReplays(List<LiveRoomDetail> replays) {
        this.replays = replays;
    }
}
