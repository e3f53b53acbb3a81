/*
 * Wraps a room list as item type 27; getEntries returns the list itself, so changes made through
 * it alter this object.
 */
package com.dorvevo.live.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 明星主播（viewtype 27）
 */
public class HotList implements TypedItem {
    private List<LiveRoomItem> channels = new ArrayList<LiveRoomItem>();

    @Override
    public int getItemType() {
        return 27;
    }

    public List<LiveRoomItem> getEntries() {
        return channels;
    }

    public void setChannels(List<LiveRoomItem> channels) {
        this.channels = channels;
    }
}
