/*
 * Grid item with type code 1; getCategoryGridItems returns the stored list itself, so appending to
 * it changes this item.
 */
package com.dorvevo.live.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类宫格（viewtype 1）。The grid appends its placeholders to this list.
 */
public class CategoryFeatureItem implements TypedItem {
    private List<CategoryGridItem> items = new ArrayList<CategoryGridItem>();

    @Override
    public int getItemType() {
        return 1;
    }

    public List<CategoryGridItem> getCategoryGridItems() {
        return items;
    }

    public void setItems(List<CategoryGridItem> items) {
        this.items = items;
    }
}
