/*
 * Binds a RecommendList and then the current task mark to a GameRecommendView, which HolderFactory
 * creates for view type 10. A mismatched item class makes the cast throw.
 */
package com.dorvevo.live.view.feature;

import android.view.View;

import com.dorvevo.live.model.RecommendList;
import com.dorvevo.live.model.TypedItem;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.view.category.GameRecommendView;

public class GameRecommendHolder extends FeatureHolder {

    private GameRecommendView gameRecommendView;

    public GameRecommendHolder(View itemView) {
        super(itemView);
        gameRecommendView = (GameRecommendView) itemView;
    }

    @Override
    protected void bindData(TypedItem data, TaskMark taskMark) {
        gameRecommendView.bindRecommendList((RecommendList) data);
        gameRecommendView.setTaskMark(taskMark);
    }

}
