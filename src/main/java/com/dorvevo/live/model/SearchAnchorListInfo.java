/*
 * Holds one group of search result rooms together with a live status code and its paging, and is
 * Serializable so the whole group can travel in fragment arguments. Serializing it also needs
 * LiveRoomItem and PageInfo to be serializable.
 */
package com.dorvevo.live.model;

import com.dorvevo.live.mob.model.PageInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果的一组主播（按直播状态分组）及其分页。Passed to the result fragments in their
 * arguments. The list and the page info are never null.
 */
public class SearchAnchorListInfo implements Serializable {
    /**
     * Starts as an empty list, so getAnchorInfoList is non-null until setChannels stores another
     * reference. The setter keeps the caller's own list.
     */
    private List<LiveRoomItem> channels = new ArrayList<LiveRoomItem>();
    private int liveStatus;
    private PageInfo pageInfo = new PageInfo();

    public List<LiveRoomItem> getAnchorInfoList() {
        return channels;
    }

    public void setChannels(List<LiveRoomItem> channels) {
        this.channels = channels;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }
}
