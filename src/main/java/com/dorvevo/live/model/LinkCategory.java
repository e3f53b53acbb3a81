/*
 * Holds one channel option whose id and name are fixed by the constructor; after that, only the
 * selected flag can change, through setSelected.
 */
package com.dorvevo.live.model;

/**
 * 连连看的频道选项
 */
public class LinkCategory {
    private String id;
    private String name;
    private boolean selected;

    public LinkCategory(String id, String name, boolean selected) {
        this.id = id;
        this.name = name;
        this.selected = selected;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
