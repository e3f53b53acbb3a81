package com.dorvevo.live.task.invoke;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.mob.task.TaskCallback;
import com.dorvevo.live.mob.task.TaskContext;
import com.dorvevo.live.model.PageParams;

/**
 * Copies the living count (page size) and anchor count (page index) into the preferences; a null
 * result changes nothing.
 */
public class PlayerStatsTask extends AppInvokeTracker {
    public PlayerStatsTask(AMApplication application, TaskCallback taskCallback) {
        super(application, taskCallback);
    }

    @Override
    public void handleResponse(TaskContext taskContext) {
        PageParams pageInfo = (PageParams) taskContext.getResult();
        if (pageInfo != null) {
            int pageSize = pageInfo.getPageSize();
            // Holds the page index, which is written with setAnchorCount below.
            int lastId = pageInfo.getPageIndex();

            ((LiveApplication)application).getPreferenceStore().setLinkCountTutorial(pageSize);
            ((LiveApplication)application).getPreferenceStore().setAnchorCount(lastId);
        }
    }
}
