package com.dorvevo.live.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏分类宫格（viewtype 21）。The top items are the server's categories; the bottom items are
 * the ones the grid shows, ordered by the client. Neither list is null.
 */
public class CategoryListItem implements TypedItem {
    private List<FeatureItem> items = new ArrayList<FeatureItem>();
    private List<FeatureItem> bottomItems = new ArrayList<FeatureItem>();

    @Override
    public int getItemType() {
        return 21;
    }

    public List<FeatureItem> getTopItems() {
        return items;
    }

    public void setItems(List<FeatureItem> items) {
        this.items = items;
    }

    public List<FeatureItem> getBottomItems() {
        return bottomItems;
    }

    public void setBottomItems(List<FeatureItem> bottomItems) {
        this.bottomItems = bottomItems;
    }
}
