/*
 * Holds a list of integer ids passed to the constructor. The getter returns that same list
 * reference, so changes the caller makes to the list after construction are visible through it and
 * in toString.
 */
package com.dorvevo.live.task.mark;

import com.dorvevo.live.mob.task.mark.TaskMark;
import java.util.List;

public class FiltrateAnchorCountTaskMark extends TaskMark {

    private List<Integer> idList;

    public List<Integer> getIdList() {
        return idList;
    }

    public FiltrateAnchorCountTaskMark(List<Integer> idList) {
        this.idList = idList;
    }

    @Override
    public String toString() {
        return "FiltrateAnchorCountTaskMark{" +
                "idList=" + idList +
                "} " + super.toString();
    }
}
