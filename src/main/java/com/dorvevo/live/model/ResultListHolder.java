/*
 * Holds a label list that is empty at first. getItems returns the list itself, and setLabels swaps
 * in another reference, null included.
 */
package com.dorvevo.live.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签行，夹在榜单主播之间
 */
public class ResultListHolder {
    private List<LiveLabel> labels = new ArrayList<LiveLabel>();

    public List<LiveLabel> getItems() {
        return labels;
    }

    public void setLabels(List<LiveLabel> labels) {
        this.labels = labels;
    }
}
