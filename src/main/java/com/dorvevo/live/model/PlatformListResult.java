/*
 * Wraps a LivePlatformInfo list as item type 2. The list starts empty and getPlatforms returns it
 * itself. setPlatforms replaces the reference, so passing null makes getPlatforms return null.
 */
package com.dorvevo.live.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 平台组（viewtype 2）
 */
public class PlatformListResult implements TypedItem {
    private List<LivePlatformInfo> platforms = new ArrayList<LivePlatformInfo>();

    @Override
    public int getItemType() {
        return 2;
    }

    public List<LivePlatformInfo> getPlatforms() {
        return platforms;
    }

    public void setPlatforms(List<LivePlatformInfo> platforms) {
        this.platforms = platforms;
    }
}
