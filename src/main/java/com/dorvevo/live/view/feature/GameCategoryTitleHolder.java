/*
 * Binds a SectionItem and the current task mark to a GameCategoryTitleView, which HolderFactory
 * creates for view type 26. Any other item class at this type makes the cast in bindData throw.
 */
package com.dorvevo.live.view.feature;

import android.view.View;

import com.dorvevo.live.model.SectionItem;
import com.dorvevo.live.model.TypedItem;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.view.category.GameCategoryTitleView;

public class GameCategoryTitleHolder extends FeatureHolder {

    private GameCategoryTitleView gameCategoryTitleView;

    public GameCategoryTitleHolder(View itemView) {
        super(itemView);
        gameCategoryTitleView = (GameCategoryTitleView) itemView;
    }

    @Override
    protected void bindData(TypedItem data, TaskMark taskMark) {
        gameCategoryTitleView.bindSection((SectionItem) data);
        gameCategoryTitleView.setTaskMark(taskMark);
    }
}
