/*
 * Holds a protected list of recommended rooms, empty at first, which getRooms returns as is and
 * subclasses may replace.
 */
package com.dorvevo.live.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 为你推荐的直播间
 */
public class GameRecommend {
    protected List<LiveRoomItem> channels = new ArrayList<LiveRoomItem>();

    public List<LiveRoomItem> getRooms() {
        return channels;
    }
}
