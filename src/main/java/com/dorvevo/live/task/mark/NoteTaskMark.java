/*
 * Keeps a keyword from the constructor and a nullable recordParams that starts null and is
 * assigned only by setRecordParams.
 */
package com.dorvevo.live.task.mark;

import android.support.annotation.Nullable;
import com.dorvevo.live.mob.task.mark.TaskMark;

//公告

public class NoteTaskMark extends TaskMark {

    private String keyWord;
    @Nullable
    private String recordParams;
      public NoteTaskMark(String keyWord) {
        this.keyWord = keyWord;
    }

    public void setRecordParams(@Nullable String recordParams) {
        this.recordParams = recordParams;
    }
}
