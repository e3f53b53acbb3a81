/*
 * Holds a report id string from its only constructor, which is read through getReportId.
 */
package com.dorvevo.live.task.mark;

import com.dorvevo.live.mob.task.mark.TaskMark;

/**
 * 举报Mark
 **/
public class ReportTaskMark extends TaskMark {
    private String reportId;

    public ReportTaskMark(String reportId) {
        this.reportId = reportId;
    }

    public String getReportId() {
        return reportId;
    }

    @Override
    public String toString() {
        // Prints ReportTaskMark{} whatever reportId holds.
        return "ReportTaskMark{" +
               "}";
    }
}
