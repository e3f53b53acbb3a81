/*
 * Binds a TopicSection and the current task mark to a GroupVideoView, which HolderFactory creates
 * for view type 9 at full width and wrapped height.
 */
package com.dorvevo.live.view.feature;

import android.view.View;

import com.dorvevo.live.model.TopicSection;
import com.dorvevo.live.model.TypedItem;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.view.GroupVideoView;

public class GroupVideoHolder extends FeatureHolder {

    private GroupVideoView groupVideoView;

    public GroupVideoHolder(View itemView) {
        super(itemView);
        groupVideoView = (GroupVideoView) itemView;
    }

    @Override
    protected void bindData(TypedItem data, TaskMark taskMark) {
        groupVideoView.setGroupVideoItem((TopicSection) data);
        groupVideoView.setTaskMark(taskMark);
    }
}
