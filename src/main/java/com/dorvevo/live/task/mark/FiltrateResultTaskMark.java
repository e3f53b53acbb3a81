/*
 * A PageTaskMark that stores the integer list given to its constructor. Only the reference is
 * kept, so later edits to the caller's list show through getIdList and in toString.
 */
package com.dorvevo.live.task.mark;

import com.dorvevo.live.mob.task.mark.PageTaskMark;
import java.util.List;

public class FiltrateResultTaskMark extends PageTaskMark {

    private List<Integer> idList;

    public List<Integer> getIdList() {
        return idList;
    }

    public FiltrateResultTaskMark(List<Integer> idList) {
        this.idList = idList;
    }

    @Override
    public String toString() {
        return "FiltrateResultTaskMark{" +
                "idList=" + idList +
                "} " + super.toString();
    }
}
