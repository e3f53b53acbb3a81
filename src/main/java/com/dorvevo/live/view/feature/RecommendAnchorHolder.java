/*
 * Binds a ChannelGroup to a RecommendAnchorView, which HolderFactory creates for view type 5;
 * unlike most holders here, it ignores the task mark.
 */
package com.dorvevo.live.view.feature;

import android.view.View;

import com.dorvevo.live.model.ChannelGroup;
import com.dorvevo.live.model.TypedItem;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.view.recommend.RecommendAnchorView;

public class RecommendAnchorHolder extends FeatureHolder {

    private RecommendAnchorView recommendAnchorView;

    public RecommendAnchorHolder(View itemView) {
        super(itemView);
        recommendAnchorView = (RecommendAnchorView) itemView;
    }

    @Override
    protected void bindData(TypedItem data, TaskMark taskMark) {
        recommendAnchorView.setData((ChannelGroup) data);
    }
}
