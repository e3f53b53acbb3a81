/*
 * Holds one keyWord string given at construction and returns it from getKeyWord. There is no
 * setter.
 */
package com.dorvevo.live.task.mark;

import com.dorvevo.live.mob.task.mark.TaskMark;

/**
 * 根据ID获取
 */
public class IdTaskMark extends TaskMark {
    private String keyWord;

    public IdTaskMark(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getKeyWord() {
        return keyWord;
    }
}
