/*
 * A PageTaskMark holding one keyword string fixed by its constructor and returned unchanged by
 * getKeyWord. There is no setter.
 */
package com.dorvevo.live.task.mark;

import com.dorvevo.live.mob.task.mark.PageTaskMark;

/**
 * @description: 根据文本搜索
 */

public class TextTaskMark extends PageTaskMark {
    private String keyWord;

    public TextTaskMark(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getKeyWord() {
        return keyWord;
    }
}
