/*
 * Holds a keyword string, an int column and an optional extra string. Only a constructor sets them
 * in this class, since it has getters and no setters.
 */
package com.dorvevo.live.task.mark;

import com.dorvevo.live.mob.task.mark.TaskMark;

/**
 * 获取主播随机列表
 */
public class AnchorRandomListTaskMark extends TaskMark {

    private String keyWord;
    private int column;
    private String extra;

    /**
     * This no-argument form leaves keyWord and extra null and column 0.
     */
    public AnchorRandomListTaskMark() {
    }

    public AnchorRandomListTaskMark(String keyWord, int column) {
        this.keyWord = keyWord;
        this.column = column;
        // The explicit null makes this form match the three-argument constructor called with a
        // null extra.
        this.extra = null;
    }

    public AnchorRandomListTaskMark(String keyWord, int column, String extra) {
        this.keyWord = keyWord;
        this.column = column;
        this.extra = extra;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public int getColumn() {
        return column;
    }

    public String getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        // Prints the fixed text AnchorRandomListTaskMark{} whatever the field values are.
        return "AnchorRandomListTaskMark{" +
               "}";
    }
}
