/*
 * Exposes KeyWordGroup's label list as item type 3, adding a getter and a setter that replaces the
 * inherited list reference.
 */
package com.dorvevo.live.model;

import java.util.List;

/**
 * 标签组（viewtype 3）
 */
public class LabelSection extends KeyWordGroup implements TypedItem {

    @Override
    public int getItemType() {
        return 3;
    }

    public List<LiveLabel> getLabels() {
        return labels;
    }

    public void setLabels(List<LiveLabel> labels) {
        this.labels = labels;
    }
}
