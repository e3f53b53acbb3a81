package com.dorvevo.live.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类列表。The list is never null and takes the views' placeholders.
 */
public class CategoryList {
    protected List<CategoryItem> items = new ArrayList<CategoryItem>();

    public List<CategoryItem> getCategories() {
        return items;
    }
}
