/*
 * Adds a count to CategoryList and exposes the inherited items list through a getter and a setter.
 * count stays 0 until setCount runs, which matches neither documented kind.
 */
package com.dorvevo.live.model;

import java.util.List;

/**
 * 平台下的一组分类；count 1 为综艺，2 为游戏
 */
public class ItemPage extends CategoryList {
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<CategoryItem> getItems() {
        return items;
    }

    public void setItems(List<CategoryItem> items) {
        this.items = items;
    }
}
