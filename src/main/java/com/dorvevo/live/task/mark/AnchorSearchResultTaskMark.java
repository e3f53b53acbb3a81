/*
 * Holds an int type and a search key, both set only through a constructor and read back by
 * getters, on top of whatever PageTaskMark provides.
 */
package com.dorvevo.live.task.mark;

import com.dorvevo.live.mob.task.mark.PageTaskMark;

/**
 * 按类型查询主播信息
 */
public class AnchorSearchResultTaskMark extends PageTaskMark {
    private int type;
    private String searchKey;

    /**
     * With this form, type keeps the int default of 0.
     */
    public AnchorSearchResultTaskMark(String searchKey) {
        this.searchKey = searchKey;
    }

    public AnchorSearchResultTaskMark(int type, String searchKey) {
        this.type = type;
        this.searchKey = searchKey;
    }

    public int getType() {
        return type;
    }

    public String getSearchKey() {
        return searchKey;
    }

    @Override
    public String toString() {
        // The key is wrapped in single quotes, so a null key prints as 'null'.
        return "AnchorSearchResultTaskMark{" +
               "type=" + type +
               ", searchKey='" + searchKey + '\'' +
               '}';
    }
}
