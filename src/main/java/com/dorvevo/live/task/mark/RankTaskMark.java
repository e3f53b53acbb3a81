/*
 * Holds a column, a category id string, an int sort type and an extra string. The single
 * constructor sets all four, and getters expose them with no setters.
 */
package com.dorvevo.live.task.mark;

import com.dorvevo.live.mob.task.mark.PageTaskMark;

/**
 * @description: 排行榜任务
 */

public class RankTaskMark extends PageTaskMark {
    private int column;
    private String cid;
    private int sortType;
    private String extra;

    public RankTaskMark(int column, String cid, int sortType, String extra) {
        this.column = column;
        this.cid = cid;
        this.sortType = sortType;
        this.extra = extra;
    }

    public int getColumn() {
        return column;
    }

    public String getCid() {
        return cid;
    }

    public int getSortType() {
        return sortType;
    }

    public String getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        // Only column, cid and sortType appear here, and cid is printed without quotes. For
        // example, column 1, cid 9 and sortType 0 give RankTaskMark{column=1, cid=9, sortType=0}.
        return "RankTaskMark{" +
                "column=" + column +
                ", cid=" + cid +
                ", sortType=" + sortType +
                '}';
    }
}
