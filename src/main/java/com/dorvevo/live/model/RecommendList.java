/*
 * Makes GameRecommend's room list an item of type 10 and adds a setter that replaces the inherited
 * list reference.
 */
package com.dorvevo.live.model;

import java.util.List;

/**
 * 推荐直播间列表（viewtype 10）
 */
public class RecommendList extends GameRecommend implements TypedItem {

    @Override
    public int getItemType() {
        return 10;
    }

    public void setChannels(List<LiveRoomItem> channels) {
        this.channels = channels;
    }
}
