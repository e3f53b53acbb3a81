/*
 * Keeps an image list that is appended to and cleared in place; the list object itself is never
 * replaced.
 */
package com.dorvevo.live.model;

import com.dorvevo.live.mob.model.MediaInfoCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 连连看按钮轮换的图片。The list is never null.
 */
public class ItemQueue {
    private List<MediaInfoCache> items = new ArrayList<MediaInfoCache>();

    public List<MediaInfoCache> getItems() {
        return items;
    }

    /**
     * Appends instead of replacing; a null argument makes addAll throw NullPointerException.
     */
    public void addItems(List<MediaInfoCache> items) {
        this.items.addAll(items);
    }

    public void clearItems() {
        items.clear();
    }
}
