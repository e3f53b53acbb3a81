/*
 * Holds one report reason: a display name, its type number, and a selected flag that starts false
 * and changes only through setSelected.
 */
package com.dorvevo.live.model;

/**
 * 举报理由；type 为提交的理由类型
 */
public class ReportItem {
    private String name;
    private int type;
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
