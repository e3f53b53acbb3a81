/*
 * Binds a BannerSection to a GameRecommendAnchorView, which HolderFactory builds for view type 25.
 * No task mark is passed, and the factory gives this view no layout params.
 */
package com.dorvevo.live.view.feature;

import android.view.View;

import com.dorvevo.live.model.BannerSection;
import com.dorvevo.live.model.TypedItem;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.view.recommend.GameRecommendAnchorView;

public class GameRecommendAnchorHolder extends FeatureHolder {

    private GameRecommendAnchorView gameRecommendAnchorView;

    public GameRecommendAnchorHolder(View itemView) {
        super(itemView);
        gameRecommendAnchorView = (GameRecommendAnchorView) itemView;
    }

    @Override
    protected void bindData(TypedItem data, TaskMark taskMark) {
        gameRecommendAnchorView.setData((BannerSection) data);
    }

}
