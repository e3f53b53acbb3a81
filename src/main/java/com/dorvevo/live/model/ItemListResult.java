/*
 * Wraps a carousel's ProgramInfo list as item type 4; the list starts empty, has no setter, and is
 * filled through getItems.
 */
package com.dorvevo.live.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图（viewtype 4）
 */
public class ItemListResult implements TypedItem {
    protected List<ProgramInfo> items = new ArrayList<ProgramInfo>();

    @Override
    public int getItemType() {
        return 4;
    }

    public List<ProgramInfo> getItems() {
        return items;
    }
}
